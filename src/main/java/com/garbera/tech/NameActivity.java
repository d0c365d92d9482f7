/*
 * Screen that only inflates a_my_name on top of BaseActivity.
 */
package com.garbera.tech;

import android.os.Bundle;

import com.garbera.base.BaseActivity;

public class NameActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_my_name);
	}
}
