/*
 * Runs the account registration screen: it collects a phone number, password (entered twice) and
 * SMS code, then submits them through R_Login, whose replies come back to requestHandler. Results
 * tagged 200 are handled as registration outcomes and those tagged 201 as SMS-send outcomes. A
 * self-reposting task on the main-thread handler drives a 60-step countdown that keeps the
 * send-code button disabled. The countdown starts as soon as the screen opens. The watcher enables
 * the register button only while all four inputs are non-empty. A successful registration closes
 * the activity.
 */
package com.garbera.user;

import android.app.Dialog;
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

import com.control.DialogCommon;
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

public class RegisterActivity extends BaseActivity {
	private R_Login rLogin;
	private Dialog loading;
	private EditText et_username, et_pwd, et_pwd2,et_code;
	private TextView tv_title;
	private TextView tv_telCode;
	private Button btn_register;
	private Button btn_sendcode;
	String Str;
	private String textValue,textValue1;
	private String telNumber,telCode;
	/**
	 * Maps R_Login callbacks to UI feedback; the request id, not the response type, decides which
	 * branch runs, so each id must match the cast it gets.
	 */
	private RequestHandler requestHandler = new RequestHandler() {
		
		@Override
		public void onSuccess(final int whichApi, Object response,
				HttpResponseParam mHttpResponseParam) {
			// Registration reply: a null entity counts as failure, otherwise resultStatus decides
			// success, and on failure status_code is turned into readable text.
			if(whichApi == 200)
			{
				E_Login entity = (E_Login)response;
				if(entity == null)
				{
					showMsg("注册失败.");
					requestFinish(false);
				}
				else if(entity.resultStatus)
				{
					showMsg("注册成功.");
					requestFinish(true);
				}
				else
				{
					String eInfo = MessageInfo.model().getDescribe(entity.status_code);
					// This one status code overrides the looked-up description with an upgrade
					// prompt.
					if("-99002".equals(entity.status_code))
					{
						eInfo ="版本过低,请升级后再注册.";
					}
					
					showMsg("注册失败." + eInfo);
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

		// Shared failure path: the error text is always shown and the loading dialog dismissed,
		// while a failed SMS request re-enables the send button at once instead of waiting for the
		// countdown.
		@Override
		public void onFailure(int whichApi, String errMsg,HttpResponseParam mHttpResponseParam) {
			showMsg(errMsg);
			if(whichApi == 200)
			{
				requestFinish(false);
			}
			else if(whichApi == 201)
			{
				btn_sendcode.setEnabled(true);
			}
			loading.dismiss();
		}
	};
	/**
	 * 请求结束后
	 * @param flag true:注册成功,false注册失败
	 */
	public void requestFinish(boolean flag){
		// Re-enables the button and hides the dialog on both outcomes, so a failed attempt can be
		// retried; only success leaves the screen.
		btn_register.setEnabled(true);
		loading.dismiss();
		if(flag)
		{
			backToMainActivity();
		}
	}
	private TextWatcher eTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		// Checks short-circuit at the first empty field; the button is enabled only when all four
		// of password, username, confirmation and code hold text.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			boolean flag ;
			flag = DBCommon.model().isNullOrEmpty(et_pwd.getText().toString());
			if(!flag)
			{
				flag = DBCommon.model().isNullOrEmpty(et_username.getText().toString());
			}
			if(!flag)
			{
				flag = DBCommon.model().isNullOrEmpty(et_pwd2.getText().toString());
			}
			if(!flag)
			{
				flag = DBCommon.model().isNullOrEmpty(et_code.getText().toString());
			}
			if(flag)
			{
				btn_register.setEnabled(false);
			}
			else
			{
				btn_register.setEnabled(true);
			}
			
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_user_register);
		initial();
		initialValue();
	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_telCode = (TextView) findViewById(R.id.tv_telCode);
		et_username = (EditText) findViewById(R.id.et_username);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_register =(Button)findViewById(R.id.btn_register);
		btn_sendcode =(Button)findViewById(R.id.btn_sendcode);
	}

	private void initialValue() {
		loading =  DialogCommon.model().createLoadingDialog(this);
		rLogin = new R_Login(this,requestHandler);
		telNumber = getIntent().getStringExtra("telNumber");
		telCode = getIntent().getStringExtra("telCode");
		// A missing or empty telCode extra falls back to the +86 prefix shown beside the number.
		if(DBCommon.model().isNullOrEmpty(telCode))
		{
			telCode = "+86";
		}
		tv_title.setText(R.string.user_register);
		tv_telCode.setText(telCode);
		et_username.setText(telNumber);
		et_username.setOnFocusChangeListener(inputFocusChange);
		et_pwd.setOnFocusChangeListener(inputFocusChange);
		et_pwd2.setOnFocusChangeListener(inputFocusChange);
		et_code.setOnFocusChangeListener(inputFocusChange);
		et_username.addTextChangedListener(eTextWatcher);
		et_pwd.addTextChangedListener(eTextWatcher);
		et_pwd2.addTextChangedListener(eTextWatcher);
		et_code.addTextChangedListener(eTextWatcher);
		// Starting the countdown here keeps the send button locked when the screen first opens.
		startTimer();
	}
	public void btn_sendcode_click(View v)
	{
		// The SMS goes to the number from the Intent, not to whatever is typed in the username
		// field.
		rLogin.sendSMS(telNumber);
		startTimer();
	}
	/**
	 * 注册事件
	 * 
	 * @param v
	 */
	public void btn_register_click(View v) {
		// Validation runs field by field and stops at the first problem, so only one message is
		// shown per tap.
		textValue = et_username.getText().toString();
		if (DBCommon.model().isNullOrEmpty(textValue))
		{
			showMsg("用户名不能为空。");
			return;
		}
		textValue = et_pwd.getText().toString();
		// Keeps the first password so the confirmation can be compared after textValue is reused.
		textValue1 = textValue;
		if (DBCommon.model().isNullOrEmpty(textValue))
		{
			showMsg("密码不能为空。");
			return;
		}
		// Passwords must be at least six characters; a five-character entry stops here.
		if (textValue.length() < 6)
		{
			showMsg("密码不能少于六位。");
			return;
		}
		textValue = et_pwd2.getText().toString();
		if (DBCommon.model().isNullOrEmpty(textValue))
		{
			showMsg("确认密码不能为空。");
			return;
		}
		if (!textValue.equals(textValue1))
		{
			showMsg("密码输入不一致。");
			return;
		}
		textValue = et_code.getText().toString();
		if (DBCommon.model().isNullOrEmpty(textValue))
		{
			showMsg("验证码不能为空。");
			return;
		}
		// The dialog stays up until requestFinish or onFailure dismisses it.
		loading.show();
		rLogin.register(et_username.getText().toString(),
				et_pwd.getText().toString(), et_code.getText().toString(),
				null);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the self-reposting task stops it from touching views after the activity is
		// gone.
		stopTimer();
		rLogin.destory();
	}
	/**
	 * Countdown length in ticks; one tick is posted per second.
	 */
	private final  int tCount = 60;
	private   int timeCount = tCount;
	private final int time_handle =10211;
	/**
	 * Used as a Runnable on handler rather than with a Timer: each run reposts itself one second
	 * later and sends a tick message.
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
            	// Example: starting from 60, the first tick arrives immediately and shows 59, and
            	// about 59 seconds later the count reaches 0 and the button unlocks.
            	timeCount -- ;
            	set_btn_sendcode_state(timeCount);
                break;  
            }  
        }  
    };
	/*
	 * 启动timer，倒数计时器
	 */
	protected void startTimer() {
		btn_sendcode.setEnabled(false);
		timeCount = tCount;
		// Clears any running countdown first, so a second start does not leave two reposting
		// chains ticking twice per second.
		stopTimer();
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
		// At zero or below the button is restored and the chain removed; otherwise only the
		// remaining seconds are shown.
		if(time < 1)
		{
			btn_sendcode.setEnabled(true);
			btn_sendcode.setText("发送验证码");
			stopTimer();
		}
		else
		{
			btn_sendcode.setText(time +"秒");
		}
	}
	private View.OnFocusChangeListener inputFocusChange = new View.OnFocusChangeListener()
	{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			onFocusChanged(v,hasFocus);
		}
		
	};
	/**
	 * Hides the hint while a field has focus by stashing it in the view's tag, then restores it
	 * from the tag on focus loss; losing focus relies on the tag having been set by an earlier
	 * gain.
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
	@Override
	public void btn_return_click(View v) {
		backToMainActivity();
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	/** 单击返回按钮 **/
	private void backToMainActivity() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		// Back finishes the activity and reports the key as consumed; other keys go to the default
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
