/*
 * Placeholder screen for binding a phone number: it shows the my_tel title and one button that
 * only answers with a "coming soon" toast, while the return button and the back key both just
 * finish the activity.
 */
package com.garbera.my;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garbera.base.BaseActivity;
import com.garbera.tech.R;

public class BindingActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	Button bt_italy ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_binding_tel);
		
		initial();
		initialValue();

	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_italy = (Button) findViewById(R.id.bt_me_italy);
	}

	private void initialValue() {
		int titleID = R.string.my_tel;
		tv_title.setText(titleID);
		bt_italy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click, whatever the view, shows the same toast; duration 1 is the value of
		// Toast.LENGTH_LONG.
		Toast.makeText(this, "敬请期待...", 1).show();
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
        // Returning true consumes back, so only finish runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                ) {
            backToMainActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
