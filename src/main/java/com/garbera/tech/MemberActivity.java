/*
 * Shows the signed-in user's profile as it is stored in SharePreUser: avatar, name, phone number,
 * sex, birth date, province and city. onCreate binds the views first and then fills them. The
 * return button and the back key both just finish the screen.
 */
package com.garbera.tech;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetro.ImageLoadHelper;
import com.ralvetro.SharePreUser;
import com.garbera.base.BaseActivity;
import com.garbera.entityjson.UserInfo;

public class MemberActivity extends BaseActivity {
	private TextView tv_title, tv_me_name, tv_beauty, tv_user_year, tv_my_sex;
	private TextView tv_my_province, tv_my_city;
	private ImageView iv_hp_me;
	private SharePreUser shareUser;
	/**
	 * Loaded in initialValue; fields are read without a null check, so the stored user must exist.
	 */
	UserInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_my_member);
		initial();
		initialValue();

	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_hp_me = (ImageView) findViewById(R.id.iv_hp_member);
		tv_me_name = (TextView) findViewById(R.id.tv_memberName);
		tv_beauty = (TextView) findViewById(R.id.tv_memberBeauty);
		tv_user_year = (TextView) findViewById(R.id.tv_my_member_birth);
		tv_my_sex = (TextView) findViewById(R.id.tv_memberSex);
		tv_my_province = (TextView) findViewById(R.id.tv_my_member_province);
		tv_my_city = (TextView) findViewById(R.id.tv_my_member_city);
	}

	/**
	 * Must run after initial, because it writes into the views that initial binds.
	 */
	private void initialValue() {
		shareUser = new SharePreUser(this);
		info = shareUser.getUserInfo();
		tv_title.setText(R.string.my_fans);
		loadImage(info.head_pic, iv_hp_me);
		tv_me_name.setText(info.UserName);
		tv_beauty.setText(info.PhoneNum);
		// Concatenating with an empty string makes the value text, so setText never takes it as a
		// resource id.
		tv_my_sex.setText(info.getSex(info.sex) + "");
		tv_user_year.setText(info.birth);
		tv_my_province.setText(info.province);
		tv_my_city.setText(info.city);
	}

	private void loadImage(String url, ImageView view) {
		ImageLoadHelper.displayRoundAvatar(url, view);
	}

	@Override
	public void btn_return_click(View v) {
		backToMainActivity();
	}

	private void backToMainActivity() {
		finish();
	}

	/**
	 * Back is consumed and finishes the screen, and every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
