/*
 * Hosts a web-view fragment that loads the promotion page and exposes a MichJs object to its
 * scripts under the name "MichClient", with a share button in the title bar. The fragment is
 * placed by a transaction in initialValue, and loading is posted to a handler to run after that.
 * Back handling asks the fragment first through onKeyBackToDefault and finishes the activity only
 * when it returns true.
 */
package com.garbera.hairguide;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbera.base.BaseFragmentActivity;
import com.garbera.common.MichJs;
import com.garbera.common.ShareCommon;
import com.garbera.tech.F_WebView;
import com.garbera.tech.R;

/**
 * @功能描述 抢单活动
 */
public class MichShowActivity extends BaseFragmentActivity {

	// title
	private TextView tv_title;
	private ImageView iv_title_rigth;

	// view
	private F_WebView fwbView;
	private MichJs _michJS;

	private String defaultUrl = "http://v2.coupons.example/index.php/webview/couponapp/index_v2";
	private Handler _loadHandle = new Handler();
	private String ShareText = "千万\"抢单\"震撼开枪,再不来就枪光了.";
	private String ShareUrl = "http://v2.coupons.example/index.php/webview/couponapp/index_v2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_mich_show);
		initial();
		initialValue();
	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title_rigth = (ImageView) findViewById(R.id.iv_title_rigth);
		iv_title_rigth.setVisibility(View.VISIBLE);
	}

	private void initialValue() {
		_michJS = new MichJs(this);
		tv_title.setText(R.string.title_mich_show);
		iv_title_rigth.setImageResource(R.drawable.i_share);
		iv_title_rigth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share();
			}
		});
		fwbView = new F_WebView();
		fwbView.setShowBackToTop(true);
		FragmentTransaction ftrans = getSupportFragmentManager()
				.beginTransaction();
		ftrans.replace(R.id.ll_main_contains, fwbView);
		ftrans.commit();
		// FragmentTransaction.commit is asynchronous, so loading the page and adding the script
		// interface are deferred to a later message on the main thread.
		_loadHandle.postDelayed(new Runnable() {

			@Override
			public void run() {
				fwbView.loadUrl(defaultUrl);
				fwbView.addJavascriptInterface(_michJS, "MichClient");
			}
		}, 1);
	}
	private void share() {
		ShareCommon sc = new ShareCommon(MichShowActivity.this);
		// Shares the fixed ShareText together with defaultUrl.
		sc.initialUM(ShareText, defaultUrl);
	}
	public void btn_return_click(View v) {
		backToMainActivity();
	}

	private void backToMainActivity() {
		// Finishes only when onKeyBackToDefault returns true; otherwise the screen stays open.
		if (fwbView.onKeyBackToDefault(KeyEvent.KEYCODE_BACK, null))
			finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// When this returns false the key is consumed (result stays true) and nothing else
		// happens.
		if (fwbView.onKeyBackToDefault(keyCode, event)) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				backToMainActivity();
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}
}
