/*
 * Runs a share screen whose share panel opens as soon as the screen is created. onCreate reads the
 * share text from the launching intent, then posts a call that opens the Umeng share panel through
 * mController. Tapping shareshop shows a SharePopupWindow, and its item listener sends ShareText
 * through a ShareCommon target, then finishes. onActivityResult hands results to the library's SSO
 * handler, and onComplete shows a toast for the post's status. onPause calls finish, so the screen
 * never outlives the first time it leaves the foreground.
 */
package com.garbera.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbera.base.BaseActivity;
import com.garbera.common.ShareCommon;
import com.garbera.common.SharePopupWindow;
import com.garbera.tech.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

public class Shareactivity extends BaseActivity implements
		SocializeListeners.SnsPostListener {
	private FrameLayout femxin;
	private SharePopupWindow menuWindows;
	private TextView shareshop;
	/**
	 * The same service instance serves openShare and the SSO lookup in onActivityResult.
	 */
	private UMSocialService mController = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share");
	private LinearLayout shareout;
	private Handler handler;
	private Runnable runnable;
	private ShareCommon sdk;
	private String ShareText = "美渠";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_my_shareactivity);
		sdk = new ShareCommon(this);
		// This replaces the default text; if the intent has no such extra, ShareText becomes null.
		ShareText = this.getIntent().getStringExtra("ShareText");

		// findView must run first: setlinenent sets listeners on the views it looks up.
		findView();
		setlinenent();
		timer();

	}
	private void timerout(){
		shareout = new LinearLayout(this);
		shareout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
	}
	private void Thread(){
		// The Handler is created on the UI thread, so openShare runs in a later message after
		// onCreate has returned and the content view is set.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				mController.openShare(Shareactivity.this, false);
			}
		});
	}
	
	public void timer(){
		Thread();
	}
	private void setlinenent() {
		shareshop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showlayout();
			}
		});
		shareout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				  backToMainActivity();
			}
		});
	}

	private void findView() {
		shareshop = (TextView) findViewById(R.id.shareshop);
		shareout = (LinearLayout) findViewById(R.id.shareout);
	}

	private void showlayout() {
		// A new popup is built on each tap; the field keeps the latest so itemsOnClick can dismiss
		// it.
		menuWindows = new SharePopupWindow(Shareactivity.this, itemsOnClick);
		menuWindows.showAtLocation(findViewById(R.id.shareshop),
				Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Every branch dismisses first; only pop_layout_wixi keeps the screen open by reopening the
	 * library panel, and every other id ends in finish.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindows.dismiss();
			switch (v.getId()) {
			case R.id.pop_layout_all:
				sdk.ShareAll().shareText(ShareText);
				menuWindows.dismiss();
				backToMainActivity();
				break;
			case R.id.pop_layout_wixi:
				mController.openShare(Shareactivity.this, false);
				break;
			case R.id.pop_layout_wibi:
				sdk.shareToTencentWBlog().shareText(ShareText);
				menuWindows.dismiss();
				backToMainActivity();
				break;
			case R.id.pop_layout_ten://QQ空间
				sdk.shareToQZone().shareText(ShareText);
				menuWindows.dismiss();
				backToMainActivity();
				break;
			case R.id.shareout:
				menuWindows.dismiss();
				backToMainActivity();
				break;
			default:
				backToMainActivity();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The handler is found by request code; null means the result was not an SSO authorization
		// and it is ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onRestart() {

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause, such as a share target's screen coming to the front, ends this activity.
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so super never handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.backToMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backToMainActivity() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int stCode,
			SocializeEntity entity) {
		// Only status code 200 counts as success; any other code shows the failure toast.
		if (stCode == 200) {
			toast("分享成功!");
		} else {
			toast("分享失败!");
		}
	}
}
