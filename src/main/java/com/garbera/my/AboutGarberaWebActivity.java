/*
 * Opens one of three web pages inside an F_WebView fragment, choosing the page and the title from
 * the integer extra "aboutnum". onCreate measures the screen, looks up the views, then builds the
 * fragment, commits it into the container and loads the URL on a later main-thread message. The
 * screen finishes itself on pause, on the back key and from the return button.
 */
package com.garbera.my;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbera.base.BaseFragmentActivity;
import com.garbera.tech.F_WebView;
import com.garbera.tech.R;

public class AboutGarberaWebActivity extends BaseFragmentActivity {
	private TextView tv_title;
	private Resources resources;
	private LinearLayout ll_main_contains_ag;
	private TextView ab_body_list1, ab_body_list2, ab_body_list3, ab_body_list4;
	private int imgheight;
	private int imgwidth;
	private F_WebView fwbView;
	private Handler _loadHandle = new Handler();
	/**
	 * This is also the page loaded when the extra is absent or is not 1 to 3.
	 */
	private String defaultUrl = "http://v2.app.example/assets/webview/shiyongbangzhu.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_me_about_garbera_web);
		resources=getResources();
		windowfeature();
		findView();
		initiaValue();
	}
	private void initiaValue() {
		int resNum = R.string.aboutmeiqu_title;
		Intent intent = getIntent();
		// A missing extra reads as 0, which falls to default: the help page under the
		// aboutmeiqu_title heading.
		int aboutnum = intent.getIntExtra("aboutnum", 0);
		switch (aboutnum) {
		case 1:
			resNum = R.string.my_instructions;
			defaultUrl = "http://v2.app.example/assets/webview/shiyongbangzhu.html";
			break;
		case 2:
			resNum = R.string.my_agreement;
			defaultUrl = "http://v2.app.example/assets/webview/yonghuxieyi.html";
			break;
		case 3:
			resNum = R.string.my_promise;
			defaultUrl = "http://v2.app.example/assets/webview/fuwuchengnuo.html";
			break;

		default:
			break;
		}
		tv_title.setText(resNum);
		fwbView = new F_WebView();
		FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
		ftrans.replace(R.id.ll_main_contains_ag, fwbView);
		ftrans.commit();
		// commit() runs the transaction asynchronously, so the load is posted to run after
		// onCreate returns, once the fragment has had its turn to be attached.
		_loadHandle.postDelayed(new Runnable() {

			@Override
			public void run() {
				fwbView.loadUrl(defaultUrl);
				fwbView.setShowBackToTop(true);
			}
		}, 1);
		
	}
	private void findView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_main_contains_ag=(LinearLayout) findViewById(R.id.ll_main_contains_ag);
	}
	/**
	 * Stores the default display's size in pixels in imgheight and imgwidth.
	 */
	private void windowfeature(){
		//获取屏幕分辨率
		DisplayMetrics DM = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(DM);
		imgheight=DM.heightPixels;
		imgwidth=DM.widthPixels;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Because the activity finishes here, leaving the foreground (for example by pressing
		// home) closes the page instead of keeping it to return to.
		this.finish(); 
	}
	public void btn_return_click(View v) {
		backToMainActivity();
	}
	private void backToMainActivity() {
		this.finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
