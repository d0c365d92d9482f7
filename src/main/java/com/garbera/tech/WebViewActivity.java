package com.garbera.tech;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garbera.base.BaseFragmentActivity;

/**
 * 显示网页: 参数 "Title" 标题, "Url" 网页地址
 */
public class WebViewActivity extends BaseFragmentActivity {

	private TextView tv_title;
	private F_WebView fwbView;
	private String title;
	private String url;
	private Handler _loadHandle = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_web_view);
		initial();
		initialValue();
	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	private void initialValue() {
		title = getIntent().getStringExtra("Title");
		url = getIntent().getStringExtra("Url");
		if (title != null) {
			tv_title.setText(title);
		}
		fwbView = new F_WebView();
		fwbView.setShowBackToTop(true);
		FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
		ftrans.replace(R.id.ll_main_contains, fwbView);
		ftrans.commit();
		_loadHandle.postDelayed(new Runnable() {
			@Override
			public void run() {
				fwbView.loadUrl(url);
			}
		}, 1);
	}

	public void btn_return_click(View v) {
		backToMainActivity();
	}

	private void backToMainActivity() {
		// 网页能后退时先后退
		if (fwbView.onKeyBackToDefault(KeyEvent.KEYCODE_BACK, null))
			finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
