// Stand-in for the Umeng share SDK (com.umeng.socialize), which can't be had: takes the result of
// a sign-in through another app (SSO). No such app is on the device: nothing is signed in.
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

public class UMSsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		Log.i("UMSsoHandler", "sign-in result " + requestCode + "/" + resultCode + ": not signed in");
	}
}
