/*
 * Resets a forgotten password by phone: the user requests an SMS code, then submits the code with
 * a new password typed twice. Requests go through R_Login, whose results come back to
 * requestHandler keyed by request code, 201 for the SMS send and 16000 for the reset. Sending a
 * code starts a 60-second countdown driven by a self-reposting task on handler. The countdown
 * shows the remaining seconds on the send button and re-enables it at zero or when the send fails.
 * A successful reset closes the activity.
 */
package com.garbera.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.garbera.request.R_Login;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.util.TimerTask;

/**
 * @description:忘记密码，通过短信验证码重置密码
 */

public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private Button Send;
	private EditText hannum,phonenum,et_me_pwd,et_me_newpwd;
	private Button pwd_next;
	private R_Login rLogin;
	private String telNumber,code;
	private SharePreUser shareUser;
	
	/**
	 * Countdown length in seconds; timeCount is reset to it on each send and decremented once per
	 * tick.
	 */
	private final int tCount = 60;
	private int timeCount = tCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_forgot_pwd);
		findView();
		setLinenent();
	}


	private void setLinenent(){
		Send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String telNum = phonenum.getText().toString();
				if(DBCommon.model().isNullOrEmpty(telNum)){
					showMsg("手机号不能为空.");
					return;
				}
				if(!DBCommon.model().isMobileNO(telNum)){
					showMsg("请输入有效的手机号.");
					return;
				}
				
				telNumber = phonenum.getText().toString();
				rLogin.sendSMS(telNumber);
				startTimer();
			}
		});
	}
	
	private final int time_handle = 10211;
	/**
	 * Each run schedules the next tick one second later before posting the message, so the chain
	 * keeps going until stopTimer removes the pending run.
	 */
	private TimerTask timerTask= new TimerTask() {
		public void run() {
			handler.postDelayed(timerTask, 1000);
			Message localMessage = new Message();
			localMessage.what = time_handle;
			handler.sendMessage(localMessage);
		}
	};
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Example: after startTimer the first tick turns 60 into 59 and shows "59秒"; the
			// sixtieth tick reaches 0 and ends the countdown.
			case time_handle:
				timeCount--;
				set_btn_sendcode_state(timeCount);
				break;
			default:
				break;
			}
		}
	};
	
    protected void startTimer(){
		// Disabling the button first blocks a second send while a countdown is running.
		Send.setEnabled(false);
		timeCount = tCount;
		handler.postDelayed(timerTask, 0);
	}
	
	protected void stopTimer(){
		handler.removeCallbacks(timerTask);
	}
	
	private void set_btn_sendcode_state(int seconds){
		// At zero or below, restores the button and removes the tick that was already scheduled.
		if (seconds < 1) {
			Send.setEnabled(true);
			Send.setText("发送");
			stopTimer();
		} else {
			Send.setText(seconds+"秒");
		}
	}
	
	public void requestFinish(boolean status){
		pwd_next.setEnabled(true);
		if(status)backToMainActivity();
	}
	
	private void findView(){
		// requestHandler is a field initializer, so it is already set when onCreate reaches this
		// point.
		rLogin = new R_Login(this, requestHandler);
		rLogin.setCallBackListener(requestHandler);
		tv_title=(TextView)findViewById(R.id.tv_title);
		Send=(Button)findViewById(R.id.Send);
		pwd_next=(Button)findViewById(R.id.pwd_next);
		hannum=(EditText)findViewById(R.id.hannum);
		phonenum=(EditText)findViewById(R.id.phonenum);
		et_me_pwd=(EditText)findViewById(R.id.et_me_pwd);//输入新密码
		et_me_newpwd=(EditText)findViewById(R.id.et_me_newpwd);//再次输入新密码
		tv_title.setText(R.string.user_forgot_pwdsms);
	}
		/**
		 * Validation stops at the first failure; for example, a 10-digit number is rejected, 11
		 * digits pass, and passwords of fewer than 6 characters are rejected.
		 */
		public void  pwd_next_go(View v){
			telNumber = phonenum.getText().toString();
		 	code = hannum.getText().toString();
			if(DBCommon.model().isNullOrEmpty(telNumber)){
				showMsg("手机号不能为空。");
				return;
			}else if (telNumber.length()<=10) {
				showMsg("手机号码有误。");
				return;
			}else if(DBCommon.model().isNullOrEmpty(code)){
				showMsg("验证码不能为空。");
				return;
			}else if (et_me_pwd.getText().length() < 6) {
				showMsg("输入密码必须大于6位数");
				return;
			}else if (et_me_newpwd.getText().length() < 6) {
				showMsg("输入密码必须大于6位数");
				return;
			}
			
			onupdatepwd();
		}
	 
		private void onupdatepwd() {
			String telphone = telNumber;					//手机号
			String code = this.code;   					    //验证码
			String pwd = et_me_newpwd.getText().toString();	//新密码

			if(DBCommon.model().isNullOrEmpty(code)){
				showMsg("验证码不能为空。");
				return;
			}

			if(DBCommon.model().isNullOrEmpty(pwd)||DBCommon.model().isNullOrEmpty(pwd)){
				showMsg("密码不能为空。");
				return;
			}
			
			// The password sent is the second entry, and this check has made it equal to the
			// first.
			if(!et_me_pwd.getText().toString().equals(et_me_newpwd.getText().toString())){
				showMsg("两次输入密码不一致。");
				return;
			}
				rLogin.Forgotpwd(telphone, code, pwd);
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_return:
				backToMainActivity();
				break;
			case R.id.pwd_next:
				onupdatepwd();
			default:
				break;
			}

		}
		
		public void showMsg(String msg) {
			Toast.makeText(ForgotPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Stopping the timer here keeps the countdown from posting ticks after the activity is
			// destroyed.
			stopTimer();
			rLogin.destory();
		}

		@Override
		public void btn_return_click(View v) {
			backToMainActivity();
		}

		private void backToMainActivity() {
			finish();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag = false;
			// Back is consumed and simply closes the activity.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				backToMainActivity();
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			return flag;
		}

		private RequestHandler requestHandler = new RequestHandler() {
				@Override
				public void onSuccess(int reqCode, Object result,HttpResponseParam order) {
					if(reqCode == 16000){
						// 重置密码结果
						E_Login login = (E_Login) result;
						if (login == null){
							showMsg("重置失败.");
							requestFinish(false);
						}else if (login.resultStatus){
							showMsg("重置成功.");
							requestFinish(true);
						}else {
							String eInfo = MessageInfo.model().getDescribe(login.status_code);
							showMsg("重置失败."+eInfo);
							requestFinish(false);
						}
					
					} else if (reqCode == 201){
						// 发送短信验证码结果
						EntityBase compose = (EntityBase) result;
						// A response flagged as needing login triggers showToLogin, and the
						// success or failure toast is still shown afterwards.
						if(compose!=null && compose.isNeedLogin) {
							showToLogin();
						}
						if (compose == null)
							showMsg("短信验证码发送失败.");
						else if (compose.resultStatus){
							showMsg("短信验证码发送成功.");
						}
						else
							showMsg("短信验证码发送失败.");
					}
				}

				@Override
				public void onFailure(int reqCode, String errorDesc,HttpResponseParam order) {
					showMsg(errorDesc);
					// 16000 re-enables the submit button; 201 passes 0 to the button-state method,
					// which ends the countdown and allows a new send.
					if(reqCode == 16000){
						requestFinish(false);
					}
					else if (reqCode == 201){
						set_btn_sendcode_state(0);
					}
					
				}
		};
}
