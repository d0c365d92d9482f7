/*
 * Signs the user in with a username and password. login_click validates the fields under a loading
 * dialog, saves the account and credentials to SharePreUser, and sends the request through
 * R_Login. The result arrives in requestHandler, which closes the activity on success. The login
 * button is enabled only while both fields hold text, and each field hides its hint while focused,
 * keeping it in the view tag until focus leaves. Each time the activity starts, the last account
 * used is written back into the username field.
 */
package com.garbera.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.control.DialogCommon;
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

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_title, tv_register,tv_forgetpwds;
	private EditText et_username, et_pwd;
	private Button btn_login;
	private String userName, userPwd;
	private SharePreUser shareUser;
	private R_Login rLogin;
	private Dialog loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_user_login);
		initial();
		initialValue();
	}
	
	private void initial(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_register = (TextView) findViewById(R.id.tv_login_tel);
		et_username = (EditText) findViewById(R.id.et_username);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_forgetpwds=(TextView) findViewById(R.id.tv_forgetpwd);
	}
	
	private void initialValue(){
		// The dialog is created once here and reused for each attempt.
		loading = DialogCommon.model().createLoadingDialog(this);
		shareUser = new SharePreUser(this);
		rLogin = new R_Login(this);
		rLogin.setCallBackListener(requestHandler);
		
		tv_register.setText(R.string.user_register);
		tv_register.setOnClickListener(this);
		
	    et_username.setOnFocusChangeListener(inputFocusChange);
		et_pwd.setOnFocusChangeListener(inputFocusChange);
		
		et_username.addTextChangedListener(eTextWatcher);
		et_pwd.addTextChangedListener(eTextWatcher);
		tv_forgetpwds.setOnClickListener(this);
		
		
	}
	
	/**
	 * The register link opens RegisterSureActivity and the forgot-password link opens
	 * ForgotPwdActivity; other views are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_login_tel:
				Intent rIntent = new Intent(LoginActivity.this,RegisterSureActivity.class);
				startActivity(rIntent);
				break;	
			case R.id.tv_forgetpwd:
				Intent intent = new Intent(LoginActivity.this,ForgotPwdActivity.class);
				startActivity(intent);			
			default:
				break;
		}
	}
	
	public void loginFinish(){
		btn_login.setEnabled(true);
	}
	
	/**
	 * Saves the account as the last login and writes the phone number, name and password into the
	 * stored user info before the request is sent, whatever its result.
	 */
	public void login(){
		// Stays disabled until loginFinish runs from either request callback.
		btn_login.setEnabled(false);
		shareUser.setLastLoginAccount(userName);
		UserInfo user = shareUser.getUserInfo();
		user.PhoneNum = userName;
		user.UserName = userName;
		user.UserPwd = userPwd;
		shareUser.setUserInfo(user);
		rLogin.login(userName, userPwd);
	}
	
	public void login_click(View v){
		loading.show();
		userName = et_username.getText().toString();
		userPwd = et_pwd.getText().toString();
		
		// Each failed check dismisses the dialog shown above so it does not stay on screen.
		if (DBCommon.model().isNullOrEmpty(userName)) {
			showMsg("用户名不能为空。");
			loading.dismiss();
			return;
		}
		if (DBCommon.model().isNullOrEmpty(userPwd)) {
			showMsg("密码不能为空。");
			loading.dismiss();
			return;
		}
		hideInput();
		login();
	}
	
	public void hideInput(){
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
        if (getCurrentFocus() != null)
            im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * The tag is set only when focus is gained, so losing focus restores the hint saved then; for
	 * example, a hint moves into the tag on focus and comes back when the user leaves the field.
	 */
	private void onFocusChanged(View v,boolean hasFocus){
		String text="";
		EditText itemView = (EditText)v;
		if(hasFocus){
			if(DBCommon.model().isNullOrEmpty(text)){
				text = itemView.getHint().toString();
				itemView.setTag(text);
				itemView.setHint("");
			}
		}else{
			text = itemView.getTag().toString();
			itemView.setHint(text);
		}
	}

	@Override
	public void btn_return_click(View v) {
		backToMainActivity();
	}

	private RequestHandler requestHandler = new RequestHandler() {

		@Override
		public void onSuccess(int reqCode, Object result,HttpResponseParam order) {
			loginFinish();
			loading.show();
			E_Login login = (E_Login) result;
			if (login == null){
				showMsg("登录失败.");
			}else if (login.resultStatus){
				showMsg("登录成功.");
				backToMainActivity();
			}else {
				String eInfo = MessageInfo.model().getDescribe(login.status_code);
				// This status code replaces the looked-up description with an upgrade message.
				if("-99002".equals(login.status_code))eInfo = "版本过低,请升级后再登录.";
				showMsg("登录失败."+eInfo);
			}
			// Dismisses the loading dialog in every branch, after the toast.
			loading.dismiss();
		}

		@Override
		public void onFailure(int reqCode, String errorDesc,
				HttpResponseParam order) {
			showMsg(errorDesc);
			loginFinish();
			loading.dismiss();
		}

	};
	private TextWatcher eTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Runs on every edit of either field and checks both, so clearing either one disables
			// the button.
			if(!DBCommon.model().isNullOrEmpty(et_pwd.getText().toString())
					&&!DBCommon.model().isNullOrEmpty(et_username.getText().toString()))
				btn_login.setEnabled(true);
			else
				btn_login.setEnabled(false);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
		
	};
	
	private View.OnFocusChangeListener inputFocusChange =new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			onFocusChanged(v,hasFocus);
		}
	};

	public void showMsg(String msg) {
		Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	private void backToMainActivity() {
		// Hides the keyboard before closing.
		hideInput();
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning from another screen refills the username with the
		// saved account whenever one is stored.
		String lastLoginAccount = shareUser.getLastLoginAccount();
		if (!DBCommon.model().isNullOrEmpty(lastLoginAccount))
			et_username.setText(lastLoginAccount);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		rLogin.destory();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed and closes the activity after hiding the keyboard.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
