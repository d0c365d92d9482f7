// Stand-in for the Umeng share SDK's WeChat part (com.umeng.socialize.weixin), which can't be had:
// the screen WeChat returns to after a share or sign-in. No WeChat share or sign-in is ever
// started here, so there is nothing to hand on: it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
