/*
 * Shows the outcome of a payment and then checks it against the server. The order name, order and
 * coupon numbers, gift amount and pay-status code come in as Intent extras and set the status icon
 * and text. At the same time the order details are requested, and the reply arrives in
 * requestHandler, which dismisses the loading dialog. On success the reply rewrites the status
 * text from the server's paid flag. The "F_Name" extra picks which panels are visible. The buttons
 * either finish this screen or open a coupon or order detail screen and finish it.
 */
package com.garbera.hairguide;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.control.DialogCommon;
import com.ralvetro.ViewE;
import com.garbera.base.BaseActivity;
import com.garbera.common.PayStatus;
import com.garbera.entityjson.E_MyOrderInfo;
import com.garbera.my.CouponDetailActivity;
import com.garbera.my.MyOrderDetailActivity;
import com.garbera.request.R_Order;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

/** 支付结果页面 */
public class OrderPayDoneActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView iv_state;
	private Button btn_check_order_details;// 查看订单
	private Button btn_check_details;// 优惠券详情
	private String Name;
	private Dialog loading;
	private ViewE Eview;
	private R_Order rOrder;
	private E_MyOrderInfo oDetails;
	private String from;
	private String order_num;
	private String coupon_num;
	private double can_use_gift_money;
	private double gift_money;
	/**
	 * Holds PayUnknow's code when the Intent carries no "payStatus" extra.
	 */
	private int payStatus = PayStatus.PayUnknow.value();
	private PayStatus pStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_order_pay_done);
		initial();
		initialValue();
	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_state = (ImageView) findViewById(R.id.iv_state);
		btn_check_details = (Button) findViewById(R.id.btn_check_details);
	}

	private void initialValue() {
		// The loading dialog must exist before requestData below shows it.
		loading = DialogCommon.model().createLoadingDialog(this);
		// requestHandler is a field initializer, so it is already set when onCreate runs and
		// replies reach the handler below.
		rOrder = new R_Order(this, requestHandler);
		Eview = new ViewE(this.getWindow());
		// Looked up only after setContentView, since Eview wraps this window.
		btn_check_order_details = (Button) Eview
				.get(R.id.btn_check_order_details);
		tv_title.setText(R.string.order_pay_done);
		Name = this.getIntent().getStringExtra("Name");
		order_num = this.getIntent().getStringExtra("order_num");
		coupon_num = this.getIntent().getStringExtra("coupon_num");
		can_use_gift_money = this.getIntent().getDoubleExtra(
				"can_use_gift_money", 0);
		gift_money = this.getIntent().getDoubleExtra("gift_money", 0);
		payStatus = this.getIntent().getIntExtra("payStatus",
				PayStatus.PayUnknow.value());
		Eview.setText(R.id.tv_name, Name);
		from = this.getIntent().getStringExtra("F_Name");
		// showOrderInfo, run from the success callback, writes tv_status again. If the reply is
		// handled after this method returns, its text is the one left shown.
		requestData();
		// Matches the tag PayQuicklyActivity puts in its F_Name extra. The quick-pay case shows
		// the cash-voucher panel in place of the order panels, and any other value shows the order
		// panel.
		if ("F_Pay_Quickly".equals(from)) {
			Eview.hideView(R.id.ll_order_detail);
			Eview.hideView(R.id.ll_order);
			Eview.showView(R.id.ll_cashvoucher);
		} else {
			Eview.hideView(R.id.ll_cashvoucher);
			Eview.showView(R.id.ll_order);
		}
		pStatus = PayStatus.getByCode(payStatus);
		switch (pStatus) {
		// Success and awaiting-confirmation share the success icon and differ only in the first
		// words of the text.
		case PaySuccess:// 成功
		case PayWatingSureResult:// 确认中
			iv_state.setBackgroundResource(R.drawable.i_h_success);
			StringBuffer patText = new StringBuffer();
			String text = "支付成功";
			if (pStatus == PayStatus.PayWatingSureResult) {
				text = "支付结果确认中";
			}
			patText.append(text);
			// For example, with gift_money 5.0 and PaySuccess, tv_status reads "支付成功,获得" and
			// tv_status_c reads "美渠券5.0元.", since a double concatenates with one decimal.
			if (gift_money > 0) {
				patText.append(",获得");
				Eview.setText(R.id.tv_status_c, "美渠券" + gift_money + "元.");
			}
			Eview.setText(R.id.tv_status, patText.toString());
			break;
		case PayFail:// 失败
			iv_state.setBackgroundResource(R.drawable.i_h_fail);
			Eview.setText(R.id.tv_status, "支付失败.");
			break;
		// Other statuses leave the icon and status text as the layout defines them.
		default:
			break;
		}
		Eview.setText(R.id.tv_coupon_num, coupon_num);
		Eview.setText(R.id.tv_order_num, order_num);

	}

	// 获取订单详情
	public void requestData() {
		loading.show();
		rOrder.getOrderDetails(order_num);
	}

	private RequestHandler requestHandler = new RequestHandler() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int requestId, Object rObject,
				HttpResponseParam response) {
			EntityBase rData = null;
			switch (requestId) {
			// Only id 14004 is handled, and other ids are ignored.
			case 14004:// 订单详情
				rData = (EntityBase) rObject;
				// A null reply or a false resultStatus only dismisses the dialog, and the
				// Intent-based status text stays.
				if (rData != null && rData.resultStatus) {
					refreshFinish(true);
					oDetails = (E_MyOrderInfo) rData.obj;
					showOrderInfo();
				} else
					refreshFinish(false);
				break;
			}
		}

		@Override
		public void onFailure(int requestId, String errorMessage,
				HttpResponseParam response) {
			showMsg(errorMessage);
			refreshFinish(false);
		}
	};

	/**
	 * Called on every reply path so the loading dialog from requestData does not stay up. Both
	 * values of complete do the same.
	 */
	private void refreshFinish(boolean complete) {
		loading.dismiss();
	}

	/**
	 * Rewrites the status from the server's isPay flag. A paid order gets the purchase-success
	 * text plus the gift suffix, built as in initialValue. An unpaid order gets the
	 * purchase-failed text, unless the Intent status was awaiting confirmation.
	 */
	private void showOrderInfo() {
		if (oDetails != null) {
			if (oDetails.isPay) {
				StringBuffer patText = new StringBuffer();
				String text = "购买成功";
				patText.append(text);
				if (gift_money > 0) {
					patText.append(",获得");
					Eview.setText(R.id.tv_status_c, "美渠券" + gift_money + "元.");
				}
				Eview.setText(R.id.tv_status, patText.toString());
			} else {
				Eview.setText(R.id.tv_status, "购买失败.");
				if (pStatus == PayStatus.PayWatingSureResult) {
					Eview.setText(R.id.tv_status, "支付结果确认中");
					// While the result is unconfirmed the coupon-detail button is disabled.
					btn_check_details.setEnabled(false);
				}
			}
		}
	}

	@Override
	public void btn_return_click(View v) {
		this.backToMainActivity();
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	// 再次购买
	public void btn_buy_again(View v) {
		this.backToMainActivity();
	}

	// 查看优惠券详情
	public void btn_check_details(View v) {
		Intent intent = new Intent(this, CouponDetailActivity.class);
		// CouponDetailActivity receives the number under the key "orderNum", while the
		// order-detail screen below gets it as "order_num".
		intent.putExtra("orderNum", order_num);
		this.startActivity(intent);
		this.finish();
	}

	// 查看订单详情
	public void btn_check_order_details(View v) {
		Intent intent = new Intent(this, MyOrderDetailActivity.class);
		intent.putExtra("order_num", order_num);
		this.startActivity(intent);
		this.finish();
	}

	// 返回
	public void btn_back_to_home(View v) {
		this.backToMainActivity();
	}

	/**
	 * Only finishes, so control returns to whatever activity lies below in the back stack.
	 */
	private void backToMainActivity() {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and routed through backToMainActivity. Other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
