/*
 * Base for plain activities. It reports each resume and pause to the Umeng MobclickAgent
 * analytics, using the class name as the page name. It also offers helpers for toasts, a re-login
 * prompt dialog and finishing on the back button. The prompt passes toLoginClick, whose click
 * calls toLogin to start LoginActivity.
 */
package com.garbera.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.control.DialogCommon;
import com.garbera.common.ToastHelper;
import com.garbera.user.LoginActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity implements
		UmengAgent {

	protected void onResume() {
		super.onResume();
		umengAgentResume();
	}

	protected void onPause() {
		super.onPause();
		umengAgentPause();
	}

	public void umengAgentResume() {
		// 友盟统计页面和事件要加的代码，要放在super.onResume方法之后
		MobclickAgent.onPageStart(this.getClass().getName());
		// Page start and end use the same class-name string, so the two calls pair up for this
		// page.
		MobclickAgent.onResume(this);
	}

	public void umengAgentPause() {
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	private View.OnClickListener toLoginClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			toLogin();
		}
	};
	
	protected void showToLogin(){
		// The default message tells the user the account was signed in elsewhere and asks them to
		// log in again.
		showToLogin("您的账号在其它地方登录,请重新登录吧!");
	}
	
	protected void showToLogin(String msg){
		DialogCommon.model().DialogSureBuild(this, msg,
				toLoginClick, null);
	}
	
	protected void toLogin(){
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}
	
	protected void toast(String msg){
		ToastHelper.showToast(msg, this);
	}
	
	protected void toast(int resID){
		ToastHelper.showToast(resID, this);
	}

	
	/** 返回按钮点击事件 */
	public void btn_return_click(android.view.View view) {
		finish();
	}
}
