/*
 * Shows the app's about page with its version and three text links, each of which opens the web
 * page screen with its own number. onCreate looks up the views, wires the links, then writes the
 * title and the version line. The return button and the back key both finish the screen.
 */
package com.garbera.my;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbera.base.BaseActivity;
import com.garbera.tech.R;

public class AboutmeiquActivity extends BaseActivity {
	private ImageView iv_return_ab;
	private TextView tv_title,lvnum,usehelp,agreement,promise;
	private LinearLayout round;
	private String lvnums;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_me_aboutmeiqu);
		// This must come first, because the next two steps use the views it stores in fields.
		findview();
		setlinenet();
		shownum();
	}

	private void shownum() {
		tv_title.setText(R.string.aboutmeiqu_title);
		lvnums =getVersion().toString();
		// setTextSize(float) takes scaled pixels, so the version text is 18sp.
		lvnum.setTextSize(18);
		lvnum.setText(lvnums+"");
	}

	private void setlinenet() {
		usehelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toWebView(1);
			}
		});
		agreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toWebView(2);
			}
		});
		promise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toWebView(3);
			}
		});
	}
	/**
	 * The value goes out under the key "aboutnum" and must match a case in AboutGarberaWebActivity:
	 * 1 help, 2 agreement, 3 promise; anything else opens the default title with the help page.
	 */
	private void toWebView(int from){
		Intent intent = new Intent(AboutmeiquActivity.this, AboutGarberaWebActivity.class);
		intent.putExtra("aboutnum", from);
		startActivity(intent);
	}
	
	 /**
	  * Returns the version_name_about string followed by versionName, so a prefix P and
	  * versionName "2.1" give "P2.1", and a null versionName is appended as "null". If the package
	  * lookup throws, only the prefix is returned.
	  */
	 public String getVersion() {
	        try {
	            PackageManager manager = this.getPackageManager();
	            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
	            String version = info.versionName;
	             return getString(R.string.version_name_about) + version;
	        } catch (Exception e) {
	            e.printStackTrace();
	            return getString(R.string.version_name_about);
	        }
	    }
	private void findview() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		lvnum=(TextView) findViewById(R.id.lvnum);
		usehelp=(TextView) findViewById(R.id.usehelp);
		agreement=(TextView) findViewById(R.id.agreement);
		promise=(TextView) findViewById(R.id.promise);
	}

	
	@Override
	public void btn_return_click(View v) {
		backToMainActivity();
	}
	private void backToMainActivity() {
		this.finish();
	}
	/**
	 * The back key closes the screen and consumes the event; other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
