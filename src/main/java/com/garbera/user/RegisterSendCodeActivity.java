/*
 * Collects a phone number on the first registration screen, asks the server through R_Login to
 * send an SMS code to it, and on success opens RegisterActivity with that number. The next button
 * follows the input through checkNext, which both the text watcher and the license checkbox call.
 * requestHandler receives the reply to sendSMS and routes every outcome into requestFinish, which
 * moves on only when the server reported success. telNum is written by the click handler before
 * the request is sent and read back when the reply arrives.
 */
package com.garbera.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetro.DBCommon;
import com.garbera.base.BaseActivity;
import com.garbera.request.R_Login;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.util.regex.Pattern;

/**
 * 注册-发送验证码-界面
 */
public class RegisterSendCodeActivity extends BaseActivity {

    private TextView tv_title;
    private EditText et_telnumber;
    private Button btn_next;
    private TextView tv_forget_pwd;

    private R_Login rLogin;
    /**
     * A null result and a result whose resultStatus is false are both shown as a send failure, so
     * only an EntityBase with resultStatus true leads to the next screen.
     */
    private RequestHandler requestHandler = new RequestHandler() {

        @Override
        public void onSuccess(int style, Object objResult,
                              HttpResponseParam httpResponseParam) {
            EntityBase e = (EntityBase) objResult;
            if (e == null) {
                showMsg("短信验证码发送失败.");
                requestFinish(false);
            } else {
                //sms code was sent
                if (e.resultStatus) {
                    showMsg("短信验证码发送成功.");
                    requestFinish(true);
                } else {
                    showMsg("短信验证码发送失败.");
                    requestFinish(false);
                }
            }
        }

        @Override
        public void onFailure(int style, String code,
                              HttpResponseParam httpResponseParam) {
            //show info message
            showMsg(code);
            // The failure code text goes straight into a toast, and the button is re-enabled
            // without leaving the screen.
            requestFinish(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set the layout resource file
        setContentView(R.layout.a_user_register_sendcode);
        //init the main views
        initial();
        //initial other values
        initialValue();
    }

    private void initial() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_telnumber = (EditText) findViewById(R.id.et_telnumber);
        btn_next = (Button) findViewById(R.id.btn_next);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
    }

    private void initialValue() {
        // rLogin is built here with requestHandler, so it has to exist before btn_next_click can
        // send anything; onDestroy also calls it.
        rLogin = new R_Login(this, requestHandler);
        tv_title.setText(R.string.user_register_telnumber);
        et_telnumber.setOnFocusChangeListener(inputFocusChange);
        et_telnumber.addTextChangedListener(eTextWatcher);
        // Tapping this text opens TermspoliciesActivity on top of this screen.
        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterSendCodeActivity.this, TermspoliciesActivity.class);
                RegisterSendCodeActivity.this.startActivity(intent);
            }
        });

    }

    //return
    //---------------------------------------
    public void btn_return_click(View v) {
        backToMainActivity();
    }

    //phone text change
    //---------------------------------------
    private TextWatcher eTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkNext();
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

    //read the license
    //---------------------------------------
    private boolean acceptLicense = true;

    /**
     * Casts the clicked view to CheckBox, stores its checked state and refreshes the button.
     */
    public void cb_accept_license(View v) {
        CheckBox cb = (CheckBox) v;
        acceptLicense = cb.isChecked();
        checkNext();
    }

    //move the hint into the tag while the view has focus
    private void onFocusChanged(View v, boolean hasFocus) {
        // text is empty at this point, so on focus gain the hint is always saved in the view's tag
        // and cleared. On focus loss the tag is read back into the hint, which depends on an
        // earlier focus gain having stored it.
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

    //next button state
    //---------------------------------------
    private void checkNext() {
        // Only emptiness and the license flag matter here; the number format is checked later in
        // btn_next_click.
        if (!DBCommon.model().isNullOrEmpty(et_telnumber.getText().toString())
                && acceptLicense) {
            btn_next.setEnabled(true);
        } else {
            btn_next.setEnabled(false);
        }
    }

    /**
     * Called from both callbacks, and it re-enables the button whatever the outcome. On success,
     * telNum still holds the number from the click that sent the request. It is passed on with the
     * fixed country code "+86", and this screen finishes so that back does not return to it.
     */
    public void requestFinish(boolean status) {
        btn_next.setEnabled(true);
        if (status) {
            Intent rIntent = new Intent(this, RegisterActivity.class);
            rIntent.putExtra("telNumber", telNum);
            rIntent.putExtra("telCode", "+86");
            startActivity(rIntent);
            finish();
        }
    }

    private String telNum = "";

    public void btn_next_click(View v) {
        // Checks run in order: empty first, then isMobileNO, and only a number that passes both is
        // sent. telNum is stored before the checks, so requestFinish uses exactly what was
        // submitted.
        telNum = et_telnumber.getText().toString();
        if (DBCommon.model().isNullOrEmpty(telNum)) {
            showMsg("手机号不能为空。");
            //error out
        } else if (!DBCommon.model().isMobileNO(telNum)) {
            showMsg("请输入有效的手机号。");
            //error out
        } else {
            //request main service
            rLogin.sendSMS(telNum);
        }
    }

    private Pattern telNumber = Pattern.compile("");

    //resource
    //---------------------------------------
    protected void onDestroy() {
        super.onDestroy();
        // Releases the request helper together with the activity.
        rLogin.destory();
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void backToMainActivity() {
        finish();
    }

    /**
     * Back closes the screen and returns true so the default handling is skipped; every other key
     * goes to the superclass.
     */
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
}
