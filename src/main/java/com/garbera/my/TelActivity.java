/*
 * Asks for a friend's mobile number and checks with DBCommon that it is non-empty and well formed.
 * It then opens CouponPresentToActivity with that number and the transferable balance passed on
 * from this page's intent.
 */
package com.garbera.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetro.DBCommon;
import com.garbera.base.BaseActivity;
import com.garbera.tech.R;

/**
 * 转送美渠券: 输入好友手机号码, 然后到转送页面输入金额.
 * 参数 CouponMoney 为可转送的余额, 原样传给转送页面.
 */
public class TelActivity extends BaseActivity {

	private TextView tv_title;
	private EditText et_telnumber;
	private double CouponMoney = 0.00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_telephone_telnum);
		initial();
		initialValue();
	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_telnumber = (EditText) findViewById(R.id.et_telnumber);
	}

	private void initialValue() {
		tv_title.setText(R.string.title_coupon_present);
		// A missing extra gives 0.00, which is then forwarded unchanged.
		CouponMoney = getIntent().getDoubleExtra("CouponMoney", 0.00);
	}

	/** 下一步 */
	public void btn_next_click(View v) {
		// Trimmed so that leading or trailing spaces don't fail the format check.
		String telNum = et_telnumber.getText().toString().trim();
		if (DBCommon.model().isNullOrEmpty(telNum)) {
			showMsg("请输入好友的手机号码.");
		} else if (!DBCommon.model().isMobileNO(telNum)) {
			showMsg("手机号码格式不正确,请重新输入.");
		} else {
			// 按手机号码转送, 没有用户ID
			Intent intent = new Intent(this, CouponPresentToActivity.class);
			intent.putExtra("F_Name", "F_Coupon_Present_Contact");
			// -1 marks that no user ID is known; the phone number fills both UserName and Phone so
			// the next page still has a name to show.
			intent.putExtra("UserId", -1);
			intent.putExtra("UserName", telNum);
			intent.putExtra("Phone", telNum);
			intent.putExtra("CouponMoney", CouponMoney);
			startActivity(intent);
		}
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
