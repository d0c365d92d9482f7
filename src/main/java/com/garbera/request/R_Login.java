/*
 * Sends account requests (several login variants, registration, SMS code, account check, password
 * reset and change, profile update) and saves the returned identity through SharePreUser. Password
 * login, fast login and auto login all post with code 100, so onReqSuccess cannot tell them apart.
 * Codes 100, 200, 15000 and 16000 parse E_Login and, on a true status, copy its fields into the
 * stored UserInfo. Codes 201, 2010 and 20121 just wrap the body in EntityBase. In every branch an
 * empty body becomes a failure with a fixed message.
 */
package com.garbera.request;

import android.content.Context;

import com.ralvetro.DBCommon;
import com.ralvetro.SharePreUser;
import com.loopj.android.http.RequestParams;
import com.garbera.entityjson.E_Login;
import com.garbera.entityjson.UserInfo;
import com.network.common.EntityBase;
import com.network.common.Request;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

public class R_Login extends Request {
	/**
	 * Rebuilt from _context each time it is needed; loginAuto and the success branches assign a
	 * fresh instance rather than reusing an earlier one.
	 */
	private SharePreUser shUser;

	public R_Login(Context activity) {
		super(activity);
	}

	public R_Login(Context activity, RequestHandler handler) {
		super(activity, handler);
	}

	/**
	 * 登陆
	 * 
	 * @param userName
	 * @param code
	 */

	public void loginFast(String userName, String code) {
		// Logs in with a phone number and a code instead of a password; the reply shares code 100
		// with the password login.
		RequestParams params = new RequestParams();
		params.put("client_key", "YOUR_CLIENT_KEY");
		params.put("device_id", getDeviceID());
		params.put("phone", userName);
		params.put("code", code);
		_HRequest
				.post("https://v2.api.example/index.php/api/user/quick_login", params, 100);
	}

	public void loginAuto() {
		// Reads the saved login name and password; a request goes out only when both are
		// non-empty, otherwise nothing is sent and no callback follows.
		shUser = new SharePreUser(_context);
		UserInfo info = shUser.getUserInfo();
		// go starts true and turns false only when both stored values are present, and the request
		// below runs on !go.
		boolean go = true;
		if (!DBCommon.model().isNullOrEmpty(info.LoginName)
				&& !DBCommon.model().isNullOrEmpty(info.UserPwd)) {
			go = false;
		}
		if (!go) {
			RequestParams params = new RequestParams();
			params.put("client_key", "YOUR_CLIENT_KEY");
			params.put("device_id", getDeviceID());
			params.put("user_account", info.LoginName);
			params.put("user_pwd", info.UserPwd);
			_HRequest
					.post("https://v2.api.example/index.php/api/user/login", params, 100);
		}
	}

	public void login(String userName, String pwd) {
		// The reply comes back under code 100, whose handler marks the user as logged in and
		// stores the token.
		RequestParams params = new RequestParams();
		params.put("client_key", "YOUR_CLIENT_KEY");
		params.put("device_id", getDeviceID());
		params.put("user_account", userName);
		params.put("user_pwd", pwd);
		params.put("debug", 1);
		_HRequest
				.post("https://v2.api.example/index.php/api/user/login", params, 100);
	}

	/**
	 * 发送短信
	 * 
	 * @param phone
	 */
	public void sendSMS(String phone) {
		// The code-201 reply is passed on as EntityBase and changes no stored user data.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		_HRequest.post("http://v2.api.example/index.php/api/user/set_user_reg_code", params,
				201);
	}
	/**
	 * 检查用户是否存在
	 * @param phone
	 */
	public void notInfo(String phone){
		// Reply code 20121 is handled like 201: wrapped in EntityBase and passed on.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("client_key", "YOUR_CLIENT_KEY");
		_HRequest.post("http://v2.api.example/index.php/api/user/chk_user_exist", params,
				20121);
	}

	/**
	 * 忘记密码
	 */
	public void Forgotpwd(String phone, String code, String newpsw) {
		// On a true status, the code-16000 handler logs the user in from the reply, just as a
		// normal login does.
		RequestParams params = new RequestParams();
		params.put("client_key", "YOUR_CLIENT_KEY");
		params.put("phone", phone);
		params.put("code", code);
		params.put("newpsw", newpsw);
		params.put("debug", 1);
		_HRequest
				.post("https://v2.api.example/index.php/api/user/set_new_password", params, 16000);
	}

	/**
	 * 注册
	 * 
	 * @param userName
	 * @param pwd
	 */

	public void register(String userName, String pwd, String code,
			String company_id) {
		// Code 200 stores the returned identity but, unlike code 100, leaves LoginName and
		// PhoneNum as they were stored.
		RequestParams params = new RequestParams();
		params.put("client_key", "YOUR_CLIENT_KEY");
		params.put("device_id", getDeviceID());
		params.put("user_account", userName);
		params.put("user_pwd", pwd);
		params.put("code", code);
		params.put("company_id", company_id);
		_HRequest.post("https://v2.api.example/index.php/api/user/reg", params,
				200);
	}

	// 修改密码
	public void updatepwd(String token, String oldpwd, String pwd) {
		// Uses the token passed in instead of getToken(); on success the code-15000 handler saves
		// the reply with setUserInfo rather than loginIn.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("password", oldpwd);
		params.put("new_password", pwd);
		params.put("debug", 1);
		_HRequest
				.post("https://v2.api.example/index.php/api/user/set_password", params, 15000);
	}

	public void updateName(String name, String sex, String province,
			String city, String telephone, String year, String head_pic) {
		// The year argument is sent as the birth field; the reply under code 2010 is passed on
		// unparsed.
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("user_name", name);
		params.put("sex", sex);
		params.put("province", province);
		params.put("city", city);
		params.put("telephone", telephone);
		params.put("birth", year);
		params.put("head_pic", head_pic);
		_HRequest
				.post("http://v2.api.example/index.php/api/member/set_user_baseinfo", params, 2010);
	}

	@Override
	protected void onReqSuccess(int errorCode, String content,
			HttpResponseParam params) {

		switch (errorCode) {
		// 登陆
		case 100: {
			if (DBCommon.model().isNullOrEmpty(content)) {
				handleFailure(errorCode, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!", params);
				return;
			}
			E_Login eLogin = new E_Login(content);
			if (eLogin.resultStatus) {
				shUser = new SharePreUser(_context);
				UserInfo uInfo = shUser.getUserInfo();
				// getUserInfo may return null here, so a new UserInfo is used in that case, and
				// the reply's fields are written onto it.
				if (uInfo == null) {
					uInfo = new UserInfo();
				}
				// LoginName comes from getLastLoginAccount, not from the reply; PhoneNum is set
				// only in this branch.
				uInfo.LoginName = shUser.getLastLoginAccount();
				uInfo.OpenId = eLogin.open_id;
				uInfo.UserID = eLogin.user_id;
				uInfo.UserName = eLogin.user_name;
				uInfo.PhoneNum = eLogin.phone;
				uInfo.Token = eLogin.token;
				uInfo.isLogin = true;
				shUser.loginIn(uInfo);
			}
			// handleSuccess runs whether or not resultStatus is true; on false, no user data is
			// written.
			handleSuccess(errorCode, eLogin, params);
		}
			break;
		case 200: {
			if (DBCommon.model().isNullOrEmpty(content)) {
				handleFailure(errorCode, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!", params);
				return;
			}
			E_Login rLogin = new E_Login(content);
			if (rLogin.resultStatus) {
				shUser = new SharePreUser(_context);
				UserInfo uInfo = shUser.getUserInfo();
				if (uInfo == null) {
					uInfo = new UserInfo();
				}
				uInfo.OpenId = rLogin.open_id;
				uInfo.UserID = rLogin.user_id;
				uInfo.UserName = rLogin.user_name;
				uInfo.Token = rLogin.token;
				uInfo.isLogin = true;
				shUser.loginIn(uInfo);
			}
			handleSuccess(errorCode, rLogin, params);
		}
			break;
		case 201: {
			if (DBCommon.model().isNullOrEmpty(content)) {
				handleFailure(errorCode, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!", params);
				return;
			}
			EntityBase smsEntity = new EntityBase(content);
			handleSuccess(errorCode, smsEntity, params);
		}
			break;
		case 15000: {
			if (DBCommon.model().isNullOrEmpty(content)) {
				handleFailure(errorCode, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!", params);
				return;
			}
			E_Login rLogins = new E_Login(content);
			if (rLogins.resultStatus) {
				shUser = new SharePreUser(_context);
				UserInfo uInfo = shUser.getUserInfo();
				if (uInfo == null) {
					uInfo = new UserInfo();
				}
				uInfo.OpenId = rLogins.open_id;
				uInfo.UserID = rLogins.user_id;
				uInfo.UserName = rLogins.user_name;
				uInfo.Token = rLogins.token;
				uInfo.isLogin = true;
				// Saves with setUserInfo where the other login branches call loginIn.
				shUser.setUserInfo(uInfo);
			}
			handleSuccess(errorCode, rLogins, params);
		}
			break;
		case 16000: {
			if (DBCommon.model().isNullOrEmpty(content)) {
				handleFailure(errorCode, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!", params);
				return;
			}
			E_Login rLoginfor = new E_Login(content);
			if (rLoginfor.resultStatus) {
				shUser = new SharePreUser(_context);
				UserInfo uInfo = shUser.getUserInfo();
				if (uInfo == null) {
					uInfo = new UserInfo();
				}
				uInfo.OpenId = rLoginfor.open_id;
				uInfo.UserID = rLoginfor.user_id;
				uInfo.UserName = rLoginfor.user_name;
				uInfo.Token = rLoginfor.token;
				uInfo.isLogin = true;
				shUser.loginIn(uInfo);
			}
			handleSuccess(errorCode, rLoginfor, params);
		}
			break;
		case 2010: {
			if (DBCommon.model().isNullOrEmpty(content)) {
				handleFailure(errorCode, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!", params);
				return;
			}
			EntityBase saveInfo = new EntityBase(content);
			handleSuccess(errorCode, saveInfo, params);
		}
			break;
		case 20121:
		{
			if (DBCommon.model().isNullOrEmpty(content)) {
				handleFailure(errorCode, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!", params);
				return;
			}
			EntityBase infoEntity = new EntityBase(content);
			handleSuccess(errorCode, infoEntity, params);
		}
			break;
		// Codes not listed above produce no callback.
		default:
			break;
		}

	}

	@Override
	protected void onReqFailure(int errorCode, HttpResponseParam params) {
		// Every network failure, whatever its code, reports the same fixed message.
		handleFailure(errorCode, "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5!", params);
	}


}
