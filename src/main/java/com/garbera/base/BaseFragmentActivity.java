/*
 * Base for fragment-hosting activities. It reports only session resume and pause to MobclickAgent,
 * with no page start or end, and offers the same re-login dialog, which leads to toLogin and
 * LoginActivity.
 */
package com.garbera.base;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.control.DialogCommon;
import com.garbera.user.LoginActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity implements
		UmengAgent {
	/**
	 * Shared by both showToLogin overloads; its click goes through toLogin to start LoginActivity.
	 */
	private View.OnClickListener toLoginClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			toLogin();
		}
	};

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
		MobclickAgent.onResume(this);
	}

	public void umengAgentPause() {
		MobclickAgent.onPause(this);
	}
	
	protected void showToLogin(){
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
}
