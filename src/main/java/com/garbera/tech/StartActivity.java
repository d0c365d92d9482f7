/*
 * Splash screen that plays a logo animation and then a text animation, both reporting to one
 * listener. isFirstAnimation tells the two end events apart. Once the text animation ends, Adjust
 * runs after 200 ms and picks the next screen: the guide on first launch, city selection if
 * location was never confirmed, otherwise the main screen. JPush is told about resume and pause.
 */
package com.garbera.tech;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.ralvetro.SharePreCommon;
import com.ralvetro.SharePreUser;
import com.garbera.base.BaseActivity;
import com.garbera.common.Common;
import com.garbera.hairguide.ChooseCity;

import dalvik.system.VMReleaseHead;

public class StartActivity extends BaseActivity {
	private Animation aLogo;
	private Animation aText;
	private ImageView iv_logo, iv_text;
	/**
	 * Preference key read with default true, so a missing key counts as a first start.
	 */
	private String _First_Start = "App_Is_First_Start";
	private SharePreUser uShare;

	private boolean isFirstAnimation = false;
	private Animation.AnimationListener listener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The first end event comes from the logo set and starts the text animation; the
			// second comes from the text and schedules navigation.
			if (isFirstAnimation) {
				isFirstAnimation = false;
				iv_text.setVisibility(View.VISIBLE);
				iv_text.startAnimation(aText);
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Adjust();
					}
				}, 200);
			}
		}
	};

	public void Adjust() {
		Intent localIntent = new Intent();
		if (uShare.getBoolean(_First_Start, true)) {
			//第一次进入
			localIntent.setClass(this, StartGuideActivity.class);
		} else {
			//是否已经定位校正
			if (!SharePreCommon.model_2(this).isCatchLocation()) {
				// 跳转选择城市
				localIntent.setClass(this, ChooseCity.class);
				// Tells ChooseCity to continue to the main screen afterwards.
				localIntent.putExtra("ToMainActivity", true);
			} else {
				// 跳转主页
				localIntent.setClass(this, MainActivity.class);
			}
		}
		// Cleared whichever branch was taken, so the guide appears only on the first launch.
		uShare.putBoolean(_First_Start, false);
		startActivity(localIntent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		VMReleaseHead.release();
		setContentView(R.layout.a_start_new);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_text = (ImageView) findViewById(R.id.iv_text);
		// uShare must be ready before startAnimo, because Adjust reads it when the animations end.
		Common.Load(this);
		uShare = new SharePreUser(this);
		uShare.initial();
		startAnimo();
	}

	

	private void startAnimo() {
		aLogo = AnimationUtils.loadAnimation(this, R.anim.start_show_logo);
		Animation aLogoAlpha = AnimationUtils.loadAnimation(this,
				R.anim.start_show_logo_alpha);
		aText = AnimationUtils.loadAnimation(this, R.anim.start_show_text);

		AnimationSet sStart = new AnimationSet(true);
		sStart.addAnimation(aLogo);
		sStart.addAnimation(aLogoAlpha);
		// Set before the logo starts, so its end event takes the first branch of the listener.
		isFirstAnimation = true;
		iv_logo.startAnimation(sStart);
		sStart.setAnimationListener(listener);
		aText.setAnimationListener(listener);
	}
}
