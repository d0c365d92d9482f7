/*
 * Shows a font size screen with four radio buttons; choosing one shows its label in a toast. Both
 * the back key and the return button finish the activity.
 */
package com.garbera.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garbera.base.BaseActivity;
import com.garbera.tech.R;

public class FontsizeActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private LinearLayout allshow;
	private TextView tv_title;
	private RadioGroup radioGroup;
	private RadioButton Small, big, sbig, Average;
	private LinearLayout Li_Small, Li_Average, Li_big, Li_sbig;

	private int imgwidth;
	private int imgheight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_fontsize);
		findview();
	}

	@SuppressLint("NewApi")
	private void findview() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("字体大小");

		Small = (RadioButton) findViewById(R.id.Small);
		Average = (RadioButton) findViewById(R.id.Average);
		big = (RadioButton) findViewById(R.id.big);
		sbig = (RadioButton) findViewById(R.id.sbig);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// This activity is the group's listener, so every change of checked button reaches
		// onCheckedChanged.
		radioGroup.setOnCheckedChangeListener(this);

	};
	

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the checked id from the group and looks that button up among the activity's views
		// to get its label.
		int radioButtonId = group.getCheckedRadioButtonId();
		RadioButton rb = (RadioButton) FontsizeActivity.this
				.findViewById(radioButtonId);
		rb.getText();
		// A duration of 1 equals Toast.LENGTH_LONG; adding the empty string turns the label into a
		// String.
		Toast.makeText(this, rb.getText() + "", 1).show();
		rb.setChecked(true);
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
		boolean result = false;
		// Back is consumed here and finishes the screen; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
