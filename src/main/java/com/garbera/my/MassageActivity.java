/*
 * Shows the user's messages screen with a title and nothing else wired up; the return button and
 * the hardware back key both just finish the activity.
 */
package com.garbera.my;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garbera.base.BaseActivity;
import com.garbera.tech.R;

/**
 * 我的消息
 */
public class MassageActivity extends BaseActivity {
	//title
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_massage);
		
		//获取控件
		findview();
	}

	/**
	 * 获取控件
	 */
	private void findview() 
	{
		//title
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的消息");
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
		// Returning true consumes the back key so the base class does not handle it a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
