/*
 * Shows reminder settings: Sound and Vibration checkboxes and a tappable label that switches
 * between an on wording and an off wording; back closes the screen.
 */
package com.garbera.my;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garbera.base.BaseActivity;
import com.garbera.tech.R;

/**
 * 提醒
 * 
 */
public class RemindActivity extends BaseActivity {

	private CheckBox Sound, Vibration;
	private TextView Open;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_remind);

		findview();
		setlinenent();

	}

	private void setlinenent() {
		Sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

			}
		});
		Vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

			}
		});
		Open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Read once before either branch, so the second check still sees the old label and
				// a single tap flips it only once; a label matching neither wording stays
				// unchanged.
				String text = Open.getText().toString();
				if (text.equals("已开启")) {
					Open.setText("已关闭");
				}
				if (text.equals("已关闭")) {
					Open.setText("已开启");
				}
			}
		});

	}

	private void findview() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的提醒");
		Sound = (CheckBox) findViewById(R.id.Sound);
		Vibration = (CheckBox) findViewById(R.id.Vibration);
		Open = (TextView) findViewById(R.id.Open);

	}

	@Override
	public void btn_return_click(View v) {
		backToMainActivity();

	}

	private void backToMainActivity() {
		finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean handled;
		// Back finishes the screen and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;

	};
}
