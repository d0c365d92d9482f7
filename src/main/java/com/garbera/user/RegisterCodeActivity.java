/*
 * Shows the phone number passed in through the Intent, lets the user request an SMS code and type
 * it, then opens RegisterSureActivity once the code field is non-empty. SMS requests go through
 * R_Login, and their results come back to requestHandler, which reports them by toast. A
 * self-reposting task on the main-thread handler counts down 60 ticks while the resend control is
 * disabled. The countdown is started on open and after each send. When the count reaches zero, the
 * control reads as a "didn't receive it?" link again.
 */
package com.garbera.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetro.DBCommon;
import com.garbera.base.BaseActivity;
import com.garbera.entityjson.E_Login;
import com.garbera.entityjson.MessageInfo;
import com.garbera.request.R_Login;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.util.TimerTask;

public class RegisterCodeActivity extends BaseActivity{
	private TextView tv_title;
	Button bt_next;
	EditText code;
	private R_Login rLogin;
	private TextView tv_username,sendcode;
	private String telNum = "";
	private TextWatcher eTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		// The next button is enabled only when both the number view and the code field hold text;
		// the check stops at the first empty one.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			boolean flag ;
			flag = DBCommon.model().isNullOrEmpty(tv_username.getText().toString());
			if(!flag)
			{
				flag = DBCommon.model().isNullOrEmpty(code.getText().toString());
			}
			if(flag)
			{
				bt_next.setEnabled(false);
			}
			else
			{
				bt_next.setEnabled(true);
			}
			
		}
	};
	
	private View.OnFocusChangeListener inputFocusChange = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			onFocusChanged(v,hasFocus);
		}
		
	};
	private String textValue;
	private String textValue1;
	private String telNumber;
	private String telCode;
	/**
	 * Reply 200 is treated as a verification result and 201 as an SMS-send result; only sendSMS is
	 * called from this screen.
	 */
	private RequestHandler requestHandler = new RequestHandler() {
		
		@Override
		public void onSuccess(final int whichApi, Object response,
				HttpResponseParam mHttpResponseParam) {
			if(whichApi == 200)
			{
				E_Login entity = (E_Login)response;
				if(entity == null)
				{
					showMsg("验证失败.");
					requestFinish(false);
				}
				else if(entity.resultStatus)
				{
					showMsg("验证成功.");
					requestFinish(true);
				}
				else
				{
					String eInfo = MessageInfo.model().getDescribe(entity.status_code);
					
					showMsg("验证失败." + eInfo);
					requestFinish(false);
				}
			}
			else if(whichApi == 201)
			{
				EntityBase entity = (EntityBase)response;
				if(entity == null)
				{
					showMsg("短信验证码发送失败.");
				}
				else if(entity.resultStatus)
				{
					showMsg("短信验证码发送成功.");
				}
				else
				{
					showMsg("短信验证码发送失败.");
				}
			}
				
		}

		@Override
		public void onFailure(int whichApi, String errMsg,HttpResponseParam mHttpResponseParam) {
			showMsg(errMsg);
			if(whichApi == 200)
			{
				requestFinish(false);
			}
			else if(whichApi == 201)
			{
				// Passing 0 reuses the countdown-end path, so a failed send re-enables the resend
				// control and stops the ticks immediately.
				set_btn_sendcode_state(0);
			}
		}
	};
	
	/**
	 * 请求结束后
	 * @param flag true:验证成功,false验证失败
	 */
	public void requestFinish(boolean flag){
		// Re-enables the next button on both outcomes; only success closes the screen.
		bt_next.setEnabled(true);
		if(flag)
		{
			backToMainActivity();
		}
	}
	
	private final  int tCount = 60;
	private   int timeCount = tCount;
	private final int time_handle =10211;
	/**
	 * Each run reposts itself one second later and posts a tick that handler turns into a
	 * decrement.
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			handler.postDelayed(this, 1000);
			Message message = new Message();  
            message.what = time_handle;  
            handler.sendMessage(message); 
		}
	};
	final Handler handler = new Handler() {  
        public void handleMessage(Message msg) {  
            switch (msg.what) {
            case time_handle:
            	// Example: from 60, the immediate first tick shows 59, and the tick that drops it
            	// to 0 restores the resend text and stops the chain.
            	timeCount -- ;
            	set_btn_sendcode_state(timeCount);
                break;  
            }  
        }  
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_register_code);
		initial();
		initialValue();
	}
	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_next = (Button)findViewById(R.id.btn_register_next);
		tv_username = (TextView)findViewById(R.id.username);
		sendcode= (TextView)findViewById(R.id.tv_save_bt);
		code = (EditText)findViewById(R.id.code);
	}
	private void initialValue() {
		rLogin = new R_Login(this,requestHandler);
		tv_title.setText(R.string.user_register);
		// The number comes only from the Intent extra and is both displayed and used as the SMS
		// target.
		telNumber = getIntent().getStringExtra("telNumber");
		tv_username.setText(telNumber);
		tv_username.setOnFocusChangeListener(inputFocusChange);
		code.setOnFocusChangeListener(inputFocusChange);
		tv_username.addTextChangedListener(eTextWatcher);
		code.addTextChangedListener(eTextWatcher);
		startTimer();
	}
	/**
	 * On focus the hint is moved into the view's tag and cleared; on focus loss it is read back
	 * from the tag, which an earlier focus gain must have set.
	 */
	private void onFocusChanged(View v, boolean hasFocus) {
		String text= "";
		EditText itemView = (EditText) v;
		if (hasFocus) {
			if (DBCommon.model().isNullOrEmpty(text)) {
				text = itemView.getHint().toString();
				itemView.setTag(text);
				itemView.setHint("");
			}
		} else {
			text = itemView.getTag().toString();
			itemView.setHint(text);
		}
	}
	public void btn_code_click(View v)
	{
		rLogin.sendSMS(telNumber);
		startTimer();
	}
	/**
	 * 启动timer，倒数计时器
	 */
	protected void startTimer() {
		// Disables the resend control and resets the count before the first tick is posted with no
		// delay.
		sendcode.setEnabled(false);
		timeCount = tCount;
		handler.postDelayed(timerTask, 0);
	}
	/*
	 * 停止计时器
	 */
	protected void stopTimer() {
		handler.removeCallbacks(timerTask);
	}
	
	private void set_btn_sendcode_state(int time)
	{
		if(time < 1)
		{
			sendcode.setEnabled(true);
			sendcode.setText("没收到？");
			stopTimer();
		}
		else
		{
			sendcode.setText(time +"秒");
		}
	}
	public void btn_next_click(View v)
	{
		// Only emptiness is checked here; the code is not sent to the server before moving on.
		textValue = code.getText().toString();
		if (DBCommon.model().isNullOrEmpty(textValue))
		{
			showMsg("验证码不能为空。");
			return;
		}
			Intent it = new Intent(this,RegisterSureActivity.class);
			startActivity(it);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the reposting task keeps ticks from reaching views after destruction.
		stopTimer();
		rLogin.destory();
	}
	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void btn_return_click(View v) {
		backToMainActivity();
	}
	/** 单击返回按钮 **/
	private void backToMainActivity() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		// Back finishes the activity and consumes the key; other keys fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			consume = true;
		} else {
			consume = super.onKeyDown(keyCode, event);
		}

		return consume;
	}
}
