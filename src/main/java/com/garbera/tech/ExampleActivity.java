/*
 * A minimal screen that inflates a_example without a title bar, sets the main title text, and
 * closes on the return button or the back key.
 */
package com.garbera.tech;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garbera.base.BaseActivity;

public class ExampleActivity extends BaseActivity {

    public ExampleActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_example);
        // initial binds tv_title, so it must run before initialValue writes the title into it.
        initial();
        initialValue();
    }
    
    private TextView tv_title;
    
    private void initial(){
        tv_title=(TextView)findViewById(R.id.tv_title);
    }
    
    private void initialValue(){
        tv_title.setText(R.string.main_title);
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
        // The back key is consumed and finishes the activity like the return button; other keys
        // take the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMainActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
