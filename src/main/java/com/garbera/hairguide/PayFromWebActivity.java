/*
 * Loads an existing order by number and hands it on to OrderPayActivity for payment. initialValue
 * reads "order_num" and checks the stored login state. Only when the user is logged in does it ask
 * R_Coupon_My for the details, whose reply (id 10013) arrives in requestHandler. On success the
 * E_OrderDetails is kept and toPay forwards its amounts to OrderPayActivity, tagged "F_Pay_Web",
 * then finishes. Failures show a dialog whose button closes this screen, and onDestroy releases
 * the request object.
 */
package com.garbera.hairguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.control.DialogCommon;
import com.ralvetro.SharePreUser;
import com.garbera.base.BaseActivity;
import com.garbera.common.FCommon;
import com.garbera.entityjson.E_OrderDetails;
import com.garbera.entityjson.E_PayQuickOrderCoupon;
import com.garbera.request.R_Coupon_My;
import com.garbera.tech.R;
import com.garbera.user.LoginActivity;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.util.List;

/** 获取订单信息后跳转到支付页面 */
public class PayFromWebActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_name;
	private String Name;
	private int Coupon_Id;

	/**
	 * Count, CouponMoney and the other amount fields feed only toPay1. toPay takes its values from
	 * oDetails instead.
	 */
	private int Count = 1;// 购买数量

	private double CouponMoney = 0;// 交易金额
	private double Price;// 单价

	private double gift_money;// 美渠券
	private double can_use_gift_money;// 最高可使用的美渠券
	private String telNum;

	private SharePreUser _shareUser;

	private String order_num;
	private R_Coupon_My rCoupon;
	private String coupon_num;// 票号
	private String from = "";
	private E_OrderDetails oDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_pay_quickly);
		initial();
		initialValue();
	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	private void initialValue() {
		_shareUser = new SharePreUser(this);
		tv_title.setText(R.string.title_pay_quickly);
		rCoupon = new R_Coupon_My(this, requestHandler);
		order_num = this.getIntent().getStringExtra("order_num");
		request();
	}

	/**
	 * Without a login no request is sent, and the screen waits on the dialog from checkLogin.
	 */
	private void request() {
		boolean isLogin = checkLogin();
		if (isLogin) {
			rCoupon.getCouponDetail(order_num);
		}
	}

	private RequestHandler requestHandler = new RequestHandler() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int requestId, Object rObject,
				HttpResponseParam response) {
			EntityBase rData = null;
			switch (requestId) {
			case 10013:// 订单详情
				
				rData = (EntityBase) rObject;

				// This login check is separate from the resultStatus check below, so a reply can
				// trigger both showToLogin and the failure dialog.
				if (rData != null && rData.isNeedLogin) {
					showToLogin();
				}
				if (rData != null && rData.resultStatus) {
					oDetails = (E_OrderDetails) rData.obj;
					toPay();
				} else {
					// Reached for a null reply or a false resultStatus. The dialog's button
					// finishes the screen.
					showFail("支付信息获取失败,请返回扫描重试!");
				}
				break;
			}
		}

		@Override
		public void onFailure(int requestId, String errorMessage,
				HttpResponseParam response) {
			showMsg(errorMessage);
			showFail("数据加载失败,请返回重试!");
		}
	};

	/**
	 * Shows a confirm dialog with msg. Its button runs backToMainActivity, which finishes this
	 * screen.
	 */
	private void showFail(String msg) {
		DialogCommon.model().DialogSureBuild(this, msg,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backToMainActivity();
					}
				});
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	/** 登陆 */
	public void btn_login_click(View v) {
		Intent intent = new Intent(this, LoginActivity.class);
		this.startActivity(intent);
	}

	@Override
	public void btn_return_click(View v) {
		backToMainActivity();
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns the login state kept by SharePreUser. When it is false, also shows a dialog whose
	 * button opens LoginActivity and finishes this screen.
	 */
	private boolean checkLogin() {
		boolean isLogin = _shareUser.isLogin();
		if (!isLogin) {
			DialogCommon.model().DialogSureBuild(this, "您还没有登录哦!",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goToLogin();
						}
					});
		}
		return isLogin;
	}

	private void goToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		this.startActivity(intent);
		this.finish();
	}

	private String telCode = "";
	private List<E_PayQuickOrderCoupon> qpCouponList = null;

	/**
	 * Starts payment only for a non-null order that is not yet paid. An already-paid order starts
	 * nothing and this screen stays open.
	 */
	private void toPay() {
		if (oDetails != null) {

			if (!oDetails.isPay) {
				Intent intent = new Intent(this, OrderPayActivity.class);
				intent.putExtra("Name", oDetails.coupon_title);
				intent.putExtra("Count", oDetails.coupon_amount);
				intent.putExtra("CouponMoney", oDetails.coupon_money);
				intent.putExtra("CouponPayedMoney", oDetails.money_coupon);
				intent.putExtra("PayMoney", oDetails.pay_money);
				// Price and CouponMoney both carry coupon_money, while the amount already paid by
				// coupon and the amount to pay go separately.
				intent.putExtra("Price", oDetails.coupon_money);
				intent.putExtra("Coupon_Id", oDetails.coupon_id);
				intent.putExtra("gift_money", oDetails.gift_money);
				// For example, money_coupon 10 sends 0.00 whatever can_use_gift_money is, while
				// money_coupon 0 with can_use_gift_money 5 sends 5.
				intent.putExtra("can_use_gift_money", oDetails.money_coupon>0 ? 0.00
						: oDetails.can_use_gift_money);
				// No phone number or verification code is needed on this path, so both go empty.
				intent.putExtra("TelNumber", "");// 联系电话
				intent.putExtra("TelCode", "");
				intent.putExtra("order_num", oDetails.order_num);// 订单号
				intent.putExtra("coupon_num", oDetails.coupon_num);// 票号
				intent.putExtra("F_Name", "F_Pay_Web");
				this.startActivity(intent);
				this.finish();
			}
		}
	}

	/**
	 * Builds the same payment Intent from this activity's own fields rather than from oDetails. It
	 * also hands over qpCouponList, which is null unless something assigns it.
	 */
	private void toPay1() {
		Intent intent = new Intent(this, OrderPayActivity.class);
		intent.putExtra("Name", Name);
		intent.putExtra("Count", Count);
		intent.putExtra("CouponMoney", CouponMoney);
		intent.putExtra("Price", Price);
		intent.putExtra("Coupon_Id", Coupon_Id);
		intent.putExtra("gift_money", gift_money);
		intent.putExtra("can_use_gift_money", can_use_gift_money);
		intent.putExtra("TelNumber", telNum);// 联系电话
		intent.putExtra("TelCode", telCode);// 电话验证码
		intent.putExtra("order_num", order_num);// 订单号
		intent.putExtra("coupon_num", coupon_num);// 票号
		intent.putExtra("F_Name", "F_Pay_Web");
		// The coupon list passes through a static call on OrderPayActivity rather than inside the
		// Intent, and is set before the activity starts.
		OrderPayActivity.setOrderCouponList(qpCouponList);
		this.startActivity(intent);
		this.finish();
	}

	private void hideInputType() {
		new FCommon().hideInput(this, this);// 去掉输入法
	}

	private void backToMainActivity() {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the request object bound to requestHandler when the screen goes away.
		rCoupon.destory();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and only finishes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
