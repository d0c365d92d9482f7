/*
 * Changes the signed-in user's password. onupdatepwd disables the submit button and checks the
 * phone number and both passwords locally. It then sends the stored token with the old and new
 * password through R_Login, and the response arrives in requestHandler. On success the new
 * credentials are saved, the user is logged out and the screen closes; every other outcome
 * re-enables the button.
 */
package com.garbera.my;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetro.DBCommon;
import com.ralvetro.SharePreUser;
import com.garbera.base.BaseActivity;
import com.garbera.entityjson.E_Login;
import com.garbera.entityjson.MessageInfo;
import com.garbera.entityjson.UserInfo;
import com.garbera.request.R_Login;
import com.garbera.tech.R;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

/**
 * 修改密码
 * 
 * 
 */
public class PasswordActivity extends BaseActivity {
	private EditText editText1, et_me_pwd, et_me_newpwd;
	private Button bt_me_success;
	private SharePreUser shareUser;
	private R_Login rLogin;

	/**
	 * Captured in onupdatepwd so the success callback stores the same phone number and new
	 * password that were sent.
	 */
	private String usename, oldpwd, newpwd, token;

	private TextView tv_title;

	private RequestHandler requestHandler = new RequestHandler() {

		@Override
		public void onSuccess(int arg0, Object arg1, HttpResponseParam params) {
			// Re-enables the button before the result is examined, so each outcome leaves it
			// usable.
			loginFinish();

			// 修改密码请求的返回码
			if (arg0 == 15000) {
				E_Login entity = (E_Login) arg1;

				if (entity == null) {
					showmassage("修改失败.");
					requestFinish(false);
					return;
				}
				if (entity.resultStatus) {

					UserInfo user = shareUser.getUserInfo();
					user.PhoneNum = usename;
					user.UserName = usename;
					// Saved to the stored user info before requestFinish logs the user out.
					user.UserPwd = newpwd;
					shareUser.setUserInfo(user);
					showmassage("修改成功.");
					requestFinish(true);
				} else {
					// On failure the status code is mapped to a description that is appended to
					// the message.
					String eInfo = MessageInfo.model().getDescribe(
							entity.status_code);
					showmassage("修改失败." + eInfo);
					requestFinish(false);
				}
			}
		}

		@Override
		public void onFailure(int arg0, String arg1, HttpResponseParam params) {
			showmassage(arg1);

			loginFinish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.a_me_password);
		initial();
		initialValue();

	}

	private void initial() {
		shareUser = new SharePreUser(this);
		rLogin = new R_Login(this);
		rLogin.setCallBackListener(requestHandler);

		tv_title = (TextView) findViewById(R.id.tv_title);

		bt_me_success = (Button) findViewById(R.id.bt_me_success);
		editText1 = (EditText) findViewById(R.id.editText1);
		et_me_pwd = (EditText) findViewById(R.id.et_me_pwd);
		et_me_newpwd = (EditText) findViewById(R.id.et_me_newpwd);
	}

	public void onupdatepwd(View view) {
		// Disabled to block repeat taps while the request is pending; each early return below
		// re-enables it.
		bt_me_success.setEnabled(false);
		UserInfo user = shareUser.getUserInfo();
		usename = user.PhoneNum.toString();
		oldpwd = et_me_pwd.getText().toString();
		newpwd = et_me_newpwd.getText().toString();
		token = shareUser.getToken();

		if (DBCommon.model().isNullOrEmpty(editText1.getText().toString())) {
			showmassage("手机号不能为空");
			loginFinish();
			return;
		}

		if (DBCommon.model().isNullOrEmpty(et_me_pwd.getText().toString())
				|| DBCommon.model().isNullOrEmpty(
						et_me_newpwd.getText().toString())) {
			showmassage("密码不能为空");
			loginFinish();
			return;
		}

		// The typed phone number must equal the stored PhoneNum exactly; no trimming is done.
		if (!usename.equals(editText1.getText().toString())) {
			showmassage("输入手机号有误");
			loginFinish();
			return;
		}
		// Six characters is the minimum: "12345" is rejected and "123456" passes.
		if (newpwd.length() < 6) {
			showmassage("输入密码必须大于6位以上");
			loginFinish();
			return;
		}

		determine();
	}

	private void determine() {
		rLogin.updatepwd(token, oldpwd, newpwd);

	}

	public void loginFinish() {
		bt_me_success.setEnabled(true);
	}

	/**
	 * Only a successful change logs out and closes the screen; false just re-enables the button.
	 */
	public void requestFinish(boolean status) {
		bt_me_success.setEnabled(true);
		if (status) {
			shareUser.loginOut();
			backToMainActivity();
		}
	}

	private void initialValue() {
		int titleID = R.string.my_pwd;
		tv_title.setText(titleID);
	}

	@Override
	public void btn_return_click(View v) {
		backToMainActivity();

	}

	private void backToMainActivity() {

		finish();

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Prefilled on each start, so returning to this screen resets the phone field to the last
		// account whenever one is stored.
		String lastLoginAccount = shareUser.getLastLoginAccount();
		if (!DBCommon.model().isNullOrEmpty(lastLoginAccount)) {
			editText1.setText(lastLoginAccount);
		}

	}

	private void showmassage(String mess) {
		Toast.makeText(this, mess, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the request object that holds requestHandler.
		rLogin.destory();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;

	}

}
