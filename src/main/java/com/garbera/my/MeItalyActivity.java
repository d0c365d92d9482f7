/*
 * Shows a titled page with one button whose tap only shows a long toast. initial looks up the
 * views before initialValue sets the title and attaches the listener, and the return button and
 * back key both finish the activity.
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

public class MeItalyActivity extends BaseActivity  implements View.OnClickListener{

	/** title */
	private TextView tv_title;
	Button bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_me_italy);
		
		//view
		initial();
		
		//value
		initialValue();
		
	}
	
	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		bt = (Button) findViewById(R.id.bt_me_italy);
	}

	private void initialValue() {
		//title
		tv_title.setText(R.string.my_idea);
		// The activity itself is the listener, and onClick ignores which view fired, so any view
		// registered here would show the same toast.
		bt.setOnClickListener(this);
	}
		
	
	
	
	@Override
	public void btn_return_click(View v) {
		backToMainActivity();
	}
	
	/**
	 * 返回
	 */
	private void backToMainActivity(){
		finish();		
	}
	
	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true keeps the back key from also reaching the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		Toast.makeText(this, "敬请期待...", Toast.LENGTH_LONG).show();
	}
}
