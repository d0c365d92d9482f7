/*
 * Base for support-library fragments with the same analytics and re-login helpers as the activity
 * bases. It records only page start and end under getClassName(), with no session onResume or
 * onPause calls. mActivity is captured in onAttach and serves as the Context for the dialog and
 * the login Intent, so those helpers need the fragment to be attached first.
 */
package com.garbera.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.control.DialogCommon;
import com.garbera.user.LoginActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment implements
		UmengAgent {
	
	protected Activity mActivity;
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	};

	public void onResume() {
		super.onResume();
		umengAgentResume();
	};

	public void onPause() {
		super.onPause();
		umengAgentPause();
	};

	public void umengAgentResume() {
		// 友盟统计页面 事件要加的代码，要放在super.onResume方法之后
		MobclickAgent.onPageStart(this.getClassName());
	}

	public void umengAgentPause() {
		MobclickAgent.onPageEnd(this.getClassName());
	}

	/**
	 * 获取当前页面的 类名。
	 */
	protected String getClassName() {
		// Both page start and page end report this name, so a subclass override changes both.
		return this.getClass().getName();
	}

	private View.OnClickListener toLoginClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			toLogin();
		}
	};
	
	protected void showToLogin(){
		showToLogin("您的账号在其它地方登录,请重新登录吧!");
	}
	
	protected void showToLogin(String msg){
		DialogCommon.model().DialogSureBuild(mActivity, msg,
				toLoginClick, null);
	}
	
	protected void toLogin(){
		Intent intent = new Intent(mActivity, LoginActivity.class);
		startActivity(intent);
	}
}
