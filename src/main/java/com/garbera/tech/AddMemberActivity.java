/*
 * Screen for adding a friend by phone number. member_click validates the number and asks the
 * server whether it is registered; the response handler then calls addmember_click, which
 * validates again and sends the add request. Both requests report to one RequestHandler, which
 * tells them apart by request code, shows a toast and re-enables the add button on every reply. A
 * text watcher enables the button only while the field holds text, and tapping the scan area opens
 * the QR scanner and closes this screen.
 */
package com.garbera.tech;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetro.DBCommon;
import com.ralvetro.SharePreUser;
import com.garbera.base.BaseActivity;
import com.garbera.entityjson.E_Login;
import com.garbera.entityjson.MessageInfo;
import com.garbera.entityjson.UserInfo;
import com.garbera.request.R_Login;
import com.garbera.request.R_Member;
import com.garbera.zxing.qrcode.ScanQRcodeActivity;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import org.json.JSONObject;

/************************************************************
 * 功能描述	  添加好友界面
 ************************************************************/
public class AddMemberActivity extends BaseActivity implements
		View.OnClickListener {

	EditText et_userNum;
	private Button btn_addmember;
	private String member;
	UserInfo info;
	private R_Member rLogin;
	private R_Login _rLogin;
	E_Login login;
	private TextView tv_title;
	LinearLayout ll_scan_code;
	private SharePreUser shareUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_my_addmember);
		initial();
		initialValue();
	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_scan_code=(LinearLayout)findViewById(R.id.ll_scan_code);
		et_userNum = (EditText) findViewById(R.id.et_userNum);
		btn_addmember = (Button) findViewById(R.id.btn_addmember);
	}

	private void initialValue() {
		shareUser = new SharePreUser(this);
		rLogin = new R_Member(this);
		_rLogin = new R_Login(this);
		login = new E_Login();
		rLogin.setCallBackListener(requestHandler);
		_rLogin.setCallBackListener(requestHandler);
		tv_title.setText(R.string.my_addfans);
		et_userNum.setOnFocusChangeListener(inputFocusChange);
        et_userNum.addTextChangedListener(eTextWatcher);
        ll_scan_code.setOnClickListener(this);
	}
	// 先检查手机号是否已注册，再添加好友
	public void member_click(View v) {
		// Stored in telNum for the check only; the add step rereads the field, so whatever the
		// field holds when the check replies is what gets added.
		telNum = et_userNum.getText().toString();
		if (DBCommon.model().isNullOrEmpty(telNum)) {
			showMsg("请输入好友手机号码.");
		} else if (!DBCommon.model().isMobileNO(telNum)) {
			showMsg("请输入有效的手机号.");
		} else {
			_rLogin.notInfo(telNum);
		}
	}
	
	public void addmember_click( ){
		member = et_userNum.getText().toString();
		if (DBCommon.model().isNullOrEmpty(member)) {
			showMsg("请输入好友手机号码.");
		} else if (!DBCommon.model().isMobileNO(member)) {
			showMsg("请输入有效的手机号。");
		} else {
			hideInput();
			addUserInfo();
			// Asks for the member details to reload right after the add request is sent, without
			// waiting for its reply.
			requestFinish(true);
		}
	}
	
	public void hideInput() {
		// 隐藏软键盘
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void addUserInfo() {
		// Stays disabled until a reply arrives, when loginFinish turns it back on.
		btn_addmember.setEnabled(false);
		member = et_userNum.getText().toString();
		rLogin.addMember(0, member);
	}

	private String telNum = "";
	
	public void requestFinish(boolean status) {
		if (status) {
			shareUser.getMemberDetailReload();
		}
	}
	private RequestHandler requestHandler = new RequestHandler() {
		@Override
		public void onSuccess(int requestCode, Object result,
				HttpResponseParam p) {
			// Runs first on every success, so the button is usable again whatever the result.
			loginFinish();
			if (requestCode == 20121) {
				EntityBase info = (EntityBase) result;
				if (info == null) {
					showMsg("检测失败.");
				} else {
					String infoContent = info.info;
					try {
						JSONObject jObject = new JSONObject(infoContent);
						// A missing user_exist key gives -1, so only an explicit 0 stops the add;
						// e.g. {"user_exist":1}, or an info without the key, both go on to
						// addmember_click.
						int exists = jObject.optInt("user_exist", -1);
						if (exists == 0) {
							showMsg("手机号未注册");
						} else {
							addmember_click();
						}
					} catch (Exception e) {
						showMsg("检测失败.");
						e.printStackTrace();
					}
				}
			} else if (requestCode == 17000) {
				EntityBase e_login = (EntityBase) result;
				// Success closes the screen; on failure MessageInfo maps status_code to the
				// message shown.
				if (e_login.resultStatus == true) {
					showMsg("添加成功.");
					backToMainActivity();
				} else {
					showMsg("添加失败，" + MessageInfo.model().getDescribe(e_login.status_code));
				}
			}
		}

		@Override
		public void onFailure(int requestCode, String error,
				HttpResponseParam p) {
			showMsg(error);
			loginFinish();
		}
	};
	private TextWatcher eTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the whole field rather than the change arguments, so typing, pasting and
			// deleting all update the button the same way.
			if (DBCommon.model().isNullOrEmpty(et_userNum.getText().toString())) {
				btn_addmember.setEnabled(false);
			} else {
				btn_addmember.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private View.OnFocusChangeListener inputFocusChange = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			onFocusChanged11(v, hasFocus);
		}
	};
	/**
	 * On focus the hint moves into the view's tag and is cleared; on losing focus it is restored
	 * from that tag, so a focus must come before any blur. hintText starts empty on every call, so
	 * the move happens on every focus.
	 */
	private void onFocusChanged11(View v, boolean hasFocus) {
		String hintText = "";
		EditText itemView = (EditText) v;
		if (hasFocus) {
			if (DBCommon.model().isNullOrEmpty(hintText)) {
				hintText = itemView.getHint().toString();
				itemView.setTag(hintText);
				itemView.setHint("");
			}
		} else {
			hintText = itemView.getTag().toString();
			itemView.setHint(hintText);
		}
	}

	public void showMsg(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
	public void loginFinish() {
		btn_addmember.setEnabled(true);
	}

	@Override
	public void btn_return_click(View v) {
		backToMainActivity();
	}
	private void backToMainActivity(){
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = false;
		// Back finishes the screen and consumes the key; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			value = true;
		} else {
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}
	@Override
	public void onClick(View v) {
		// Opens the QR scanner and finishes this screen at once.
		Intent it=new Intent(this,ScanQRcodeActivity.class);
		startActivity(it);
		backToMainActivity();
	}
}
