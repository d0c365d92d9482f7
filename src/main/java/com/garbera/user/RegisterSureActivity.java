/*
 * Final registration screen, where the user enters a phone number, SMS code and password, can ask
 * for a code, and submits the registration through R_Login. Asking for a code is a chain:
 * varifyHasReged asks the server about the number, and the reply branch calls sendSms only when
 * the answer is 0. A successful send then starts a 60-second countdown on btn_sendcode, driven by
 * handler and timerTask. All three replies share requestHandler and are told apart by the style
 * value. A successful registration closes the screen, and onDestroy stops the countdown and
 * releases rLogin.
 */
package com.garbera.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONObject;

/**
 * 注册-确认-界面
 */
public class RegisterSureActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private EditText et_username;
    private EditText et_pwd;
    private EditText et_code;
    private Button btn_sendcode, btn_register;

    private R_Login rLogin;
    private String telNumber;
    private String telCode;
    /**
     * Replies are split by style. The 20121 branch reads info as JSON holding user_exist, 200 is
     * handled as an E_Login registration reply and 201 as the SMS send reply. Any other style is
     * ignored.
     */
    private RequestHandler requestHandler = new RequestHandler() {

        @Override
        public void onSuccess(int style, Object objResult,
                              HttpResponseParam httpResponseParam) {
            if (style == 20121) {
                EntityBase e = (EntityBase) objResult;
                if (e == null) {
                    showMsg("短信验证码发送失败.");
                } else {
                    String info = e.info;
                    try {
                        JSONObject jo = new JSONObject(info);
                        //{"user_exist":0}  0代表用户不存在 1代表用户存在
                        int userexist = jo.optInt("user_exist", -1);
                        // optInt gives -1 when the key is missing. Any value other than 0, that -1
                        // included, shows the already-registered toast, so a code is requested
                        // only on an explicit 0.
                        if (userexist == 0) {
                            sendSms();
                        } else {
                            Toast.makeText(RegisterSureActivity.this, "该帐号已被注册", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (Exception e1) {
                        // An info string that cannot be parsed as JSON ends up here and is
                        // reported as a send failure, without sending any code.
                        showMsg("短信验证码发送失败.");
                        e1.printStackTrace();
                    }
                }
            } else if (style == 200) {
                E_Login e = (E_Login) objResult;
                if (e == null) {
                    showMsg("注册失败.");
                    requestFinish(false);
                } else {
                    //register is success
                    if (e.resultStatus) {
                        showMsg("注册成功.");
                        requestFinish(true);
                    } else {
                        // The status code is turned into text through MessageInfo. The one code
                        // "-99002" overrides that text with a fixed upgrade message, and
                        // requestFinish(false) re-enables the register button.
                        String eInfo = MessageInfo.model().getDescribe(
                                e.status_code);
                        if ("-99002".equals(e.status_code)) {
                            eInfo = "版本过低,请升级后再注册.";
                        }
                        showMsg("注册失败." + eInfo);
                        requestFinish(false);
                    }
                }
            } else if (style == 201) {
                EntityBase e = (EntityBase) objResult;
                if (e == null) {
                    showMsg("短信验证码发送失败.");
                } else {
                    if (e.resultStatus) {
                        showMsg("短信验证码发送成功.");
                        // The countdown starts only after the server confirms the send, so a
                        // failed send leaves btn_sendcode usable at once.
                        startTimer();

                    } else {
                        showMsg("短信验证码发送失败.");
                    }
                }
            }
        }

        // Unlike the success paths, this only shows the code text and does not call requestFinish.
        @Override
        public void onFailure(int style, String code,
                              HttpResponseParam httpResponseParam) {
            //show info message
            showMsg(code);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //set the layout resource file
        setContentView(R.layout.a_register_sure);
        //init the main views
        initial();
        //initial other values
        initialValue();
    }

    ImageView tv_save_bt;

    private void initial() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_username = (EditText) findViewById(R.id.et_username);
        et_pwd = (EditText) findViewById(R.id.pwd);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_sendcode = (Button) findViewById(R.id.btn_sendcode);
        btn_register = (Button) findViewById(R.id.btn_register_quer);
        tv_save_bt = (ImageView) findViewById(R.id.tv_save_bt);
    }

    private void initialValue() {
        rLogin = new R_Login(this, requestHandler);
        tv_title.setText(R.string.user_register);
        // tv_save_bt is the only view given this activity as its click listener, so onClick acts
        // as the password visibility toggle.
        tv_save_bt.setOnClickListener(this);
        // All three fields share one focus listener and one text watcher.
        et_username.setOnFocusChangeListener(inputFocusChange);
        et_username.addTextChangedListener(eTextWatcher);
        et_code.setOnFocusChangeListener(inputFocusChange);
        et_code.addTextChangedListener(eTextWatcher);
        et_pwd.setOnFocusChangeListener(inputFocusChange);
        et_pwd.addTextChangedListener(eTextWatcher);
    }

    //password text change
    //---------------------------------------
    private TextWatcher eTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Whichever field changed, only the password decides the register button. For example,
            // typing a phone number while the password is empty keeps the button disabled.
            boolean pwdnull = DBCommon.model().isNullOrEmpty(et_pwd.getText().toString());

            if (pwdnull) {
                btn_register.setEnabled(false);
            } else {
                btn_register.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    //input view focus change
    //---------------------------------------
    private View.OnFocusChangeListener inputFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            onFocusChanged(v, hasFocus);
        }
    };

    /**
     * On success, finishing returns to the screen that opened this one; on failure the button is
     * simply usable again.
     */
    public void requestFinish(boolean status) {
        btn_register.setEnabled(true);
        if (status) {
            backToMainActivity();
        }
    }

    private String textValue, textValue1;

    private boolean acceptLicense = true;

    private String telNum = "";

    /**
     * Starts a code request: the number is validated here, then checked with notInfo, and sendSMS
     * is issued only later from that reply.
     */
    public void varifyHasReged(View v) {
        telNum = et_username.getText().toString();
        if (DBCommon.model().isNullOrEmpty(telNum)) {
            showMsg("手机号不能为空。");
            //error out
        } else if (!DBCommon.model().isMobileNO(telNum)) {
            showMsg("请输入有效的手机号。");
            //error out
        } else {
            rLogin.notInfo(telNum);
        }
    }

    public void sendSms() {
        // Re-reads and re-validates the field, because this runs from the reply and the text may
        // have changed while the check was in flight.
        telNum = et_username.getText().toString();
        if (DBCommon.model().isNullOrEmpty(telNum)) {
            showMsg("手机号不能为空。");
            //error out
        } else if (!DBCommon.model().isMobileNO(telNum)) {
            showMsg("请输入有效的手机号。");
            //error out
        } else {
            rLogin.sendSMS(telNum);
        }
    }

    private boolean isHide = true;


    /**
     * isHide holds the current state. Each click swaps between plain and masked text and shows a
     * toast saying which mode is on.
     */
    public void onClick(View v) {
        //toggle password visibility
        if (isHide) {
            isHide = false;
            et_pwd.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            Toast.makeText(this, "明文密码,小心泄露.", Toast.LENGTH_LONG).show();
        } else {
            isHide = true;
            et_pwd.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            Toast.makeText(this, "隐藏密码,放心使用.", Toast.LENGTH_LONG).show();
        }
    }

    //Timer Task
    final private int tCount = 60;
    /**
     * Counts down from tCount, 60, with one decrement per tick.
     */
    private int timeCount = tCount;

    final private int time_handle = 10211;

    /**
     * Disables the send button and resets the count before the first tick is posted with no delay.
     */
    protected void startTimer() {
        btn_sendcode.setEnabled(false);
        timeCount = tCount;
        handler.postDelayed(timerTask, 0);
    }

    protected void stopTimer() {
        handler.removeCallbacks(timerTask);
    }

    /**
     * Below 1 the label and the enabled state are restored and the self-reposting tick is
     * cancelled; otherwise the remaining seconds are shown.
     */
    private void set_btn_sendcode_state(int time) {
        if (time < 1) {
            btn_sendcode.setEnabled(true);
            btn_sendcode.setText("发送");
            stopTimer();
        } else {
            btn_sendcode.setText(time + "秒");
        }
    }

    /**
     * Used here only as a Runnable on handler. run posts its next turn a second ahead before
     * sending the tick, so the chain keeps going until stopTimer removes that pending post. Trace:
     * startTimer sets 60, the immediate first tick shows 59, and about 59 seconds later the count
     * reaches 0 and the button is released.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            handler.postDelayed(timerTask, 1000);
            Message localMessage = new Message();
            localMessage.what = time_handle;
            handler.sendMessage(localMessage);
        }
    };
    /**
     * Created with no looper argument, so it uses the looper of the thread that built the
     * activity, and the button updates run on that thread.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case time_handle:
                    timeCount--;
                    set_btn_sendcode_state(timeCount);
                    break;

                default:
                    break;
            }
        }
    };

    public void btn_register_click(View v) {

        // Checks run in this order: phone empty, phone format, code empty, password empty, then
        // password shorter than 6. For example "12345" is rejected and "123456" passes. The values
        // sent are read again from the fields, with null as the last argument.
        telNum = et_username.getText().toString();
        if (DBCommon.model().isNullOrEmpty(telNum)) {
            showMsg("手机号不能为空。");
            //error out
        } else if (!DBCommon.model().isMobileNO(telNum)) {
            showMsg("请输入有效的手机号。");
            //error out
        } else {

            textValue = et_code.getText().toString();

            if (DBCommon.model().isNullOrEmpty(textValue)) {
                showMsg("验证码不能为空。");
                //error out
            } else {
                textValue = et_pwd.getText().toString();
                textValue1 = textValue;
                if (DBCommon.model().isNullOrEmpty(textValue)) {
                    showMsg("密码不能为空。");
                    //error out
                } else if (textValue.length() < 6) {
                    showMsg("密码不能少于六位。");
                    //error out
                } else {
                    rLogin.register(et_username.getText().toString(), et_pwd.getText().toString(), et_code.getText().toString(), null);
                }
            }
        }
    }

    //move the hint into the tag while the view has focus
    private void onFocusChanged(View v, boolean hasFocus) {
        // Same hint rule as in registration's first screen: the hint moves into the tag on focus
        // gain and comes back from the tag on focus loss.
        String text = "";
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

    //message
    //---------------------------------------
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    //return
    //---------------------------------------
    public void btn_return_click(View v) {
        backToMainActivity();
    }

    private void backToMainActivity() {
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backToMainActivity();
                bRet = true;
                break;
            default:
                bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }


    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending tick and drops any queued tick message so no countdown update
        // reaches the views after destruction, then releases rLogin.
        stopTimer();
        handler.removeMessages(time_handle);
        rLogin.destory();
    }
}
