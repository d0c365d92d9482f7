/*
 * Contact screen with two tappable rows: one shows a long toast and the other places a phone call.
 * initial must find the views before initialValue sets the title and registers the activity itself
 * as the click listener for both rows. Both back paths just finish the activity.
 */
package com.garbera.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbera.base.BaseActivity;
import com.garbera.tech.R;

/**
 * 联系我们
 */
public class MeContactActivity extends BaseActivity  implements View.OnClickListener{

	/** title */
	private TextView tv_title;
	LinearLayout layout_contact,layout_contact_tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_me_contact);
		
		//view
		initial();
		
		//value
		initialValue();
		
	}
	
	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		layout_contact = (LinearLayout) findViewById(R.id.layout_me_contact);
		layout_contact_tel = (LinearLayout) findViewById(R.id.layout_me_contact_tel);
	}

	private void initialValue() {
		//title
		tv_title.setText(R.string.my_contact);
		layout_contact.setOnClickListener(this);
		layout_contact_tel.setOnClickListener(this);
	}
		
	
	@Override
	public void onClick(View v) {
		// Dispatches by view id, so only the two rows registered in initialValue reach a case; any
		// other id falls to default.
		switch (v.getId()) {
		case R.id.layout_me_contact:
			Toast.makeText(this, "尚未开通，敬请期待！", Toast.LENGTH_LONG).show();
			break;
		case R.id.layout_me_contact_tel:
			// ACTION_CALL dials at once instead of opening the dialer, which needs the CALL_PHONE
			// permission.
			Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;

		default:
			break;
		}
	};
	
	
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
		// Consumes the back key after finishing so the base class does not act on it too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
