/*
 * Fetches a quick-pay order by number and starts OrderPayActivity to pay it. After the same login
 * gate as the web flow, R_PayQuickly requests the order. The reply (id 14002) copies the amount,
 * company name, company id and coupon list into fields, then toPay sends these in an Intent tagged
 * "F_Pay_Quickly". The coupon list goes through a static setter. Leaving by back, the return
 * button or a failure dialog opens ScanQRcodeActivity and finishes this screen.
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
import com.garbera.entityjson.E_PayQuickOrder;
import com.garbera.entityjson.E_PayQuickOrderCoupon;
import com.garbera.request.R_PayQuickly;
import com.garbera.tech.R;
import com.garbera.user.LoginActivity;
import com.garbera.zxing.qrcode.ScanQRcodeActivity;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.util.List;

/** 实时付款：获取付款订单后跳转到支付页面 */
public class PayQuicklyActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_name;
	private String Name;
	private int Coupon_Id;

	/**
	 * Reset to 1 on each successful reply, so a quick-pay order always counts as a single unit.
	 */
	private int Count = 1;// 购买数量

	private double CouponMoney = 0;// 交易金额
	private double Price;// 单价

	private double gift_money;// 美渠券
	private double can_use_gift_money;// 最高可使用的美渠券
	private String telNum;

	private SharePreUser _shareUser;

	private String order_num;
	private R_PayQuickly rPayQuick;
	private String coupon_num;// 票号
	private String from = "";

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
		rPayQuick = new R_PayQuickly(this, requestHandler);
		order_num = this.getIntent().getStringExtra("order_num");

		request();
	}

	private void request() {
		boolean isLogin = checkLogin();
		if (isLogin) {
			// The reply for this call comes back to requestHandler under id 14002.
			rPayQuick.getQuicklyPayOrder(order_num);
		}
	}

	private RequestHandler requestHandler = new RequestHandler() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int requestId, Object rObject,
				HttpResponseParam response) {
			EntityBase rData = null;
			switch (requestId) {
			case 14002:// 实时付款订单
				rData = (EntityBase) rObject;

				if (rData != null && rData.isNeedLogin) {
					showToLogin();
				}
				if (rData != null && rData.resultStatus) {
					E_PayQuickOrder result = (E_PayQuickOrder) rData.obj;
					// The server's order number replaces the one from the Intent and is what toPay
					// forwards.
					order_num = result.order_num;
					Count = 1;
					Price = result.money;
					// Price and the transaction amount are the same value, for example money 88.0
					// sends 88.0 for both.
					CouponMoney = Price;
					Name = result.company_name;
					// An empty name or the literal text "null" gives "实时付款.". A company name such
					// as "Salon A" gives "Salon A-实时付款.".
					if ("".equals(Name) || "null".equals(Name)) {
						Name = "实时付款.";
					} else {
						Name = Name + "-实时付款.";
					}
					// Coupon_Id carries the company id on this path.
					Coupon_Id = result.company_id;
					qpCouponList=result.couponList;
					toPay();
				} else {
					// Reached for a null reply or a false resultStatus. The dialog's button goes
					// back to the scanner.
					showFail("支付信息获取失败,请返回扫描重试!");
				}
				break;
			}
		}

		@Override
		public void onFailure(int requestId, String errorMessage,
				HttpResponseParam response) {
			showMsg(errorMessage);
			showFail("数据加载失败,请返回扫描重试!");
		}
	};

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
	 * Returns the stored login state. When it is false, also shows a dialog whose button opens
	 * LoginActivity and finishes this screen.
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
	private List<E_PayQuickOrderCoupon> qpCouponList=null;

	private void toPay() {
		Intent intent = new Intent(this, OrderPayActivity.class);
		intent.putExtra("Name", Name);
		intent.putExtra("Count", Count);
		intent.putExtra("Price", Price);
		intent.putExtra("CouponMoney", CouponMoney);
		intent.putExtra("Coupon_Id", Coupon_Id);
		// gift_money, can_use_gift_money, telNum and coupon_num are never assigned in this class.
		// They go out as 0.0, 0.0, null and null, and telCode goes as an empty string.
		intent.putExtra("gift_money", gift_money);
		intent.putExtra("can_use_gift_money", can_use_gift_money);
		intent.putExtra("TelNumber", telNum);// 联系电话
		intent.putExtra("TelCode", telCode);// 电话验证码
		intent.putExtra("order_num", order_num);// 订单号
		intent.putExtra("coupon_num", coupon_num);// 票号
		intent.putExtra("F_Name", "F_Pay_Quickly");
		// The coupon list from the reply goes to OrderPayActivity through a static call, set
		// before startActivity.
		OrderPayActivity.setOrderCouponList(qpCouponList);
		this.startActivity(intent);
		this.finish();
	}

	private void hideInputType() {
		new FCommon().hideInput(this, this);// 去掉输入法
	}

	/**
	 * Returns to the QR scanner rather than just finishing, so every exit path lands on a fresh
	 * scan screen.
	 */
	private void backToMainActivity() {
		Intent intent = new Intent(this, ScanQRcodeActivity.class);
		this.startActivity(intent);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the request object bound to requestHandler.
		rPayQuick.destory();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sends the user to the scanner like the return button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
