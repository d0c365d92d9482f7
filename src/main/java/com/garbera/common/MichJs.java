/*
 * Bridge object whose @JavascriptInterface methods a WebView page can call to close the hosting
 * screen, to read login state, user ID, token and device ID, and to open the login, registration,
 * coupon detail or payment screens. Generic callClient and callClientJson messages are passed to
 * the IMichClientListener set through setCallBackListener. They return an empty string while no
 * listener is set.
 */
package com.garbera.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.ralvetro.SharePreUser;
import com.garbera.hairguide.PayFromWebActivity;
import com.garbera.my.CouponDetailActivity;
import com.garbera.user.LoginActivity;
import com.garbera.user.RegisterSendCodeActivity;

public class MichJs {
	private Activity _cActivity;
	private Context _context;
	private IMichClientListener _listener;
	private SharePreUser _sUser;



	/**
	 * The three private call helpers forward to the listener, or return "" when
	 * setCallBackListener has not been called.
	 */
	private String call(String name, String arg) {
		if (_listener != null) {
			return _listener.callClient(name, arg);
		}
		return "";
	}

	private String call(String name, String arg1, String arg2) {
		if (_listener != null) {
			return _listener.callClient(name, arg1, arg2);
		}
		return "";
	}

	private String callJson(String name, String argJson) {
		if (_listener != null) {
			return _listener.callClientJson(name, argJson);
		}
		return "";
	}

	public void setCallBackListener(IMichClientListener listener) {
		_listener = listener;
	}


	public MichJs(Context context) {
		// The context must be an Activity; any other context fails this cast, because the bridge
		// starts screens and finishes from it.
		_cActivity = (Activity) context;
		_context = context;
		_sUser = new SharePreUser(context);
	}

	/**
	 * 关闭客户端
	 * 
	 * @return
	 */
	@JavascriptInterface
	public boolean close() {
		// Finishes the hosting activity and returns true, or returns false if there is none.
		boolean flag = false;
		if (_cActivity != null) {
			_cActivity.finish();
			flag = true;
		}
		return flag;
	}

	/**
	 * 返回客户端名称："Android"
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getClient() {
		return "Android";
	}
	
	/**
	 * 判断用户是否登录：true/false
	 * 
	 * @return
	 */
	@JavascriptInterface
	public boolean isLogin() {
		return _sUser.isLogin();
	}


	/**
	 * 获取用户ID
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getUserID() {
		// Returns null while logged out; when logged in, the numeric UserID is turned into a
		// string by appending "".
		return _sUser.isLogin()?_sUser.getUserInfo().UserID+"":null;
	}

	/**
	 * 获取用户Token
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getUserToken() {
		// Like getUserID, returns null unless a user is logged in.
		return _sUser.isLogin()?_sUser.getUserInfo().Token:null;
	}


	/**
	 * 获取设备ID
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getDeviceID() {
		// A new DeviceInfo is created on each call.
		return new DeviceInfo().getOnlyID(_context);
	}

	/**
	 * 跳转到登录界面
	 * 
	 */
	@JavascriptInterface
	public void toLogin() {
		Intent intent=new Intent(_cActivity, LoginActivity.class);
		_cActivity.startActivity(intent);
	}
	
	/**
	 * 跳转到注册界面
	 * 
	 */
	@JavascriptInterface
	public void toResgister() {
		Intent intent=new Intent(_cActivity, RegisterSendCodeActivity.class);
		_cActivity.startActivity(intent);
	}

	/**
	 * 查看服卡券详情
	 * 
	 */
	@JavascriptInterface
	public void showCouponDetail(String orderID) {	
		Intent intent = new Intent(_cActivity, CouponDetailActivity.class);
		// The page's orderID is passed under the extra key "orderNum".
		intent.putExtra("orderNum", orderID);
		_cActivity.startActivity(intent);
	}
	/**
	 * 客户端接收信息
	 * @param name
	 * @param arg
	 * @return
	 */
	@JavascriptInterface
	public String callClient(String name, String arg) {
		return call(name, arg);
	}

	@JavascriptInterface
	public String callClient(String name, String arg1, String arg2) {
		return call(name, arg1, arg2);
	}
	/**
	 * 客户端接收信息
	 * @param name
	 * @param argJ
	 * @return
	 */
	@JavascriptInterface
	public String callClientJson(String name, String argJ) {
		return callJson(name, argJ);
	}
	
	/**
	 * 支付跳转
	 * 
	 * @param order_num
	 */
	@JavascriptInterface
	public void toPay(String order_num) {
		
		Intent it = new Intent(_cActivity, PayFromWebActivity.class);
		// The order number is passed under the extra key "order_num".
		it.putExtra("order_num", order_num);
		_cActivity.startActivity(it);
	}
}
