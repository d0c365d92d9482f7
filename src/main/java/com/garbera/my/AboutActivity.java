/*
 * Shows a screen titled from a string resource and closes it with finish() from either the return
 * button or the back key. It also holds a version check that registers a listener on the Umeng
 * update agent before starting the check, then answers with an update dialog or a long toast.
 */
package com.garbera.my;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.garbera.base.BaseActivity;
import com.garbera.tech.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutActivity extends BaseActivity {

	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_example);
		// initial() must run before initialValue(), because initialValue() writes into the view
		// that initial() looks up.
		initial();
		initialValue();
	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	private void initialValue() {
		tv_title.setText(R.string.main_title);
	}

	@Override
	public void btn_return_click(View v) {
		backToMainActivity();
	}
	
	public void show(String message, int time) {
		Toast.makeText(this, message, time).show();
	}

	private void checkNewVersion() {
		UmengUpdateAgent.setUpdateCheckConfig(false);
		// The listener is set before forceUpdate so that this check's result reaches it. Status 0
		// opens the update dialog, 1 and 3 each show a toast with duration 1 (Toast.LENGTH_LONG),
		// and any other status is ignored.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: 
					UmengUpdateAgent.showUpdateDialog(AboutActivity.this, updateInfo);
					break;
				case 1: 
					show("当前是最新版本", 1);
					break;
				case 3: 
					show("连接超时,请稍后再试", 1);
					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.forceUpdate(this);
	}

	private void backToMainActivity() {
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen and consumes the event; every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
