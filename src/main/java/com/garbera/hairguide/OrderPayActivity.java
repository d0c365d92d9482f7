/*
 * Lets the user pay for an order. It reads the order's name, count, unit price and discounts from
 * the launching intent, shows them, and lets the user pick one payment channel and optional
 * deductions. The amount to charge is kept in Price, and basePrice, cb_use_coupon and
 * getCashVoucher each overwrite it. Pressing pay may first send a deduction request;
 * requestHandler's success branch then calls pay. Channel outcomes arrive through payCallBack,
 * onActivityResult or onResp and end in payDone or hideLoading. The static qpCouponList is read
 * once at creation and cleared whenever the screen leaves through payDone or backToMainActivity.
 */
package com.garbera.hairguide;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.control.DialogCommon;
import com.ralvetro.DBCommon;
import com.ralvetro.ViewCommon;
import com.ralvetro.ViewE;
import com.garbera.adapter.PayCashvoucherItemsAdapter;
import com.garbera.base.BaseActivity;
import com.garbera.common.PayStatus;
import com.garbera.entityjson.E_CouponCountMoney;
import com.garbera.entityjson.E_OrderInfo;
import com.garbera.entityjson.E_PayQuickOrderCoupon;
import com.garbera.my.MyOrderDetailActivity;
import com.garbera.pay.IMichPay;
import com.garbera.pay.alipay.AlipayEntity;
import com.garbera.pay.alipay.Result;
import com.garbera.pay.unionpay.UnionJarPay;
import com.garbera.pay.wxpay.WxPay;
import com.garbera.request.R_Coupon;
import com.garbera.request.R_PayQuickly;
import com.garbera.tech.R;
import com.garbera.zxing.qrcode.ScanQRcodeActivity;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.List;

/**
 * 支付界面
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener,IWXAPIEventHandler {
	/**
	 * Created in onCreate with payCallBack, so channel messages are handled on the main thread;
	 * pay passes it to every channel.
	 */
	private Handler alipayHandler;
	private TextView tv_title;
	private TextView tv_name;
	
	private TextView tv_price;
	private TextView tv_price_count;
	private TextView tv_num;
	private CheckBox cb_pay_zfb;
	private CheckBox cb_pay_weixin;
	private CheckBox cb_pay_union;
	private CheckBox cb_pay_caifutong;
	private CheckBox cb_coupon_use;
	
	private RelativeLayout rl_voucher;
	private TextView tv_coupon;
	private TextView tv_price_c;
	private TextView tv_coupon_present;
	private RelativeLayout rl_present_coupon;
	
	private Button btn_pay;
	private Dialog loadDialog;
	private ViewE Eview;
	private ProgressBar pb_refresh;
	private Drawable dr;
	
	private IMichPay MichPay;
	/**
	 * The one selected channel box. It starts as the Alipay box and its id picks the channel in
	 * pay.
	 */
	private CheckBox lastCBox;
	/**
	 * Free-order deduction for this order, chosen by setDeduction as a whole multiple of the
	 * per-unit deduction; it stays zero until that runs.
	 */
	private double uMoney=0.00;
	private double oPrice;
	/**
	 * Amount actually charged; cb_use_coupon and getCashVoucher clamp it at zero.
	 */
	private double Price;
	private double CouponPayedMoney;
	/**
	 * Unit amount shown in tv_price; it falls back to oPrice when the extra is missing or not
	 * positive.
	 */
	private double CouponMoney;
	private int Coupon_Id;
	private String TelNumber;
	private String TelCode;
	private String Name;
	private int Count=1;
	private String from="";
	/**
	 * Mirrors cb_coupon_use's checked state, copied in cb_use_coupon.
	 */
	private boolean useCouponMoney=false;
	/**
	 * Set by pay before a channel starts; until then onActivityResult drops every result.
	 */
	private boolean isUnionPay=false;
	
	// 本单折抵金额 (可用金额)
	private double can_use_gift_money;
	/**
	 * Per-unit gift amount; it is multiplied by Count for display and for payDone.
	 */
	private double gift_money;
	
	private String order_num;
	private String coupon_num;
	
	private R_PayQuickly _PayQuickly;
	private R_Coupon _Coupon;
	
	//参加活动 活动代金券
	private ListView lv_list;
	private PayCashvoucherItemsAdapter _adpater;
	//现金券金额
	private double cMoney=0.00;
	/**
	 * coupon_num of the last checked voucher in list order, sent with the quick-pay deduction
	 * request.
	 */
	private String uCoupon;
	
	//显示订单详情
	private AlertDialog.Builder _showOrderInfo;
	
	@Override
	protected void onCreate(Bundle paramBundle) {

		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_order_pay);
		
		initial();
		
		initialValue();

	}

	/**
	 * 现金券拓展
	 */
	private static List<E_PayQuickOrderCoupon> qpCouponList=null;
	
	public static List<E_PayQuickOrderCoupon> getOrderCouponList() {
		return qpCouponList;
	}

	/**
	 * Must be called before this activity is created, because initialValue reads the list only
	 * once.
	 */
	public static void setOrderCouponList(
			List<E_PayQuickOrderCoupon> couponList) {
		qpCouponList = couponList;
	}

	/**
	 * Binds views; it must run after setContentView and before initialValue, which uses these
	 * fields.
	 */
	private void initial() {
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_price_count=(TextView) findViewById(R.id.tv_price_count);
		tv_num=(TextView) findViewById(R.id.tv_num);
		
		cb_pay_zfb=(CheckBox) findViewById(R.id.cb_pay_zfb);
		cb_pay_weixin=(CheckBox) findViewById(R.id.cb_pay_weixin);
		cb_pay_union=(CheckBox) findViewById(R.id.cb_pay_union);
		cb_pay_caifutong=(CheckBox) findViewById(R.id.cb_pay_caifutong);
		cb_coupon_use=(CheckBox) findViewById(R.id.cb_coupon_use);
		
		rl_voucher=(RelativeLayout) findViewById(R.id.rl_voucher);
		tv_coupon=(TextView) findViewById(R.id.tv_coupon);
		
		tv_price_c=(TextView) findViewById(R.id.tv_price_c);
		
		tv_coupon_present=(TextView) findViewById(R.id.tv_coupon_present);
		rl_present_coupon=(RelativeLayout) findViewById(R.id.rl_present_coupon);
		
		btn_pay=(Button) findViewById(R.id.btn_pay);
		
		lastCBox=cb_pay_zfb;
	}
	
	/**
	 * Order matters here: Price=basePrice() needs from, oPrice and Count read first.
	 */
	private void initialValue() {
		Eview=new ViewE(getWindow());
		alipayHandler=new Handler(payCallBack);
		_PayQuickly=new R_PayQuickly(this, requestHandler);
		_Coupon=new R_Coupon(this, requestHandler);
		loadDialog=DialogCommon.model().createLoadingDialog(this);
		tv_title.setText(R.string.order_pay);
		
		// 获取传过来的参数
		from = getIntent().getStringExtra("F_Name");
		Name = getIntent().getStringExtra("Name");
		Count=getIntent().getIntExtra("Count", 1);
		//现金券现金金额
		CouponMoney=getIntent().getDoubleExtra("CouponMoney", 0.00);
		oPrice=getIntent().getDoubleExtra("Price", 0.00);
		
		// For example, a missing or -1 CouponMoney extra makes tv_price show oPrice.
		if (CouponMoney<=0) {
			CouponMoney=oPrice;
		}
		//美渠券支付金额
		CouponPayedMoney=getIntent().getDoubleExtra("CouponPayedMoney", 0.0);
		
		// For order-details or web sources this is the PayMoney extra; otherwise it is
		// oPrice*Count, e.g. 25.0*2 gives 50.0.
		Price=basePrice();
		
		if (CouponPayedMoney>0) {
			Eview.showView(R.id.rl_voucher_used);
			Eview.setText(R.id.tv_coupon_used, "已使用美渠券抵扣"+CouponPayedMoney+"元");
		}else {
			Eview.hideView(R.id.rl_voucher_used);
		}

		can_use_gift_money=getIntent().getDoubleExtra("can_use_gift_money", 0.0);
		gift_money=getIntent().getDoubleExtra("gift_money", 0.0);
		//本单优惠券使用版本
		
		Coupon_Id = getIntent().getIntExtra("Coupon_Id", -1);
		TelNumber = getIntent().getStringExtra("TelNumber");
		TelCode = getIntent().getStringExtra("TelCode");
		Eview.setOnClickListener(R.id.btn_pay, this);
		
		order_num=getIntent().getStringExtra("order_num");
		coupon_num=getIntent().getStringExtra("coupon_num");
// 显示
		
		pb_refresh=(ProgressBar) Eview.get(R.id.pb_refresh);
		
		tv_name.setText(Name);
		tv_num.setText(Count+"");
		tv_price.setText(CouponMoney+"元");
		
		tv_price_count.setText(Price+"");
		tv_price_c.setText(DBCommon.model().mul(oPrice, Count)+"元");
		
		// 有礼品券赠送
		if (gift_money > 0) {
			tv_coupon_present.setText("可获赠"+DBCommon.model().mul(gift_money, Count)+"元");
			rl_present_coupon.setVisibility(View.VISIBLE);
		}

		// 有免单券可使用
		if (can_use_gift_money>0) {
			// get money count
			_Coupon.getMyCouponMoneyCount();
			// pb_refresh stays visible until requestHandler handles code 10021 by calling
			// setDeduction or loadCouponMoneyComplate.
			Eview.showView(R.id.rl_voucher);
		} else {
			Eview.hideView(R.id.rl_voucher);
		}
		
		//现金券
		if (qpCouponList!=null&&qpCouponList.size()>0) {
						
			Eview.showView(R.id.ll_cashvoucher);
			lv_list=(ListView) Eview.get(R.id.lv_list);
			_adpater=new PayCashvoucherItemsAdapter(OrderPayActivity.this, qpCouponList);
			lv_list.setAdapter(_adpater);
			ViewCommon.model().setListViewHeightBasedOnChildren(lv_list);
			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					itemClick(parent, view, position, id);
				}
			});
		}
	}
	
	/**
	 * Marks the tapped voucher in the adapter, then recomputes the total from all checked
	 * vouchers.
	 */
	private void itemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
		//把选中的设成 可用
		_adpater.setIsCheck(position);
		//让现金券去匹配 所有的值
		getCashVoucher();
	
	}	
	
	/**
	 * Sums every checked voucher and subtracts the sum from the undiscounted total. Example:
	 * oPrice 50, Count 2, vouchers 30 and 80 give cMoney 110, so 100-110 is clamped to 0. With
	 * none checked, cMoney, Price and the shown total keep their earlier values.
	 */
	private void getCashVoucher(){
		// 所有选中的 cashVoucher
		List<E_PayQuickOrderCoupon> couponList = _adpater.getCheckList();
		
		if (couponList != null && couponList.size()>=1) {
			// 手动计算
			cMoney=0;
			for (int i = 0; i < couponList.size(); i++) {
				E_PayQuickOrderCoupon result = couponList.get(i);
				cMoney = DBCommon.model().add(result.coupon_money, cMoney);
				// Overwritten on each pass, so only the last voucher's number survives.
				uCoupon=result.coupon_num;
			}
			
			// Starts from oPrice*Count, not basePrice or the current Price, so a free-order
			// deduction applied earlier is not carried into this total.
			Price=DBCommon.model().mul(oPrice, Count);
			
			Price=DBCommon.model().sub(Price, cMoney);
			
			Price= Price<0?0:Price;
			
			tv_price_count.setText(Price+"");
		}
	}

	/**
	 * Only hides the spinner; the flag does not change what it does.
	 */
	private void loadCouponMoneyComplate(boolean couponMoney) {
		Eview.hideView(R.id.pb_refresh);
	}

	/**
	 * @param stop
	 *            true 显示刷新图标 false 显示加载图标
	 */
	private void setState(boolean stop) {
		// The same drawable is set for both progress modes with indeterminate turned off, so
		// pb_refresh shows that image whichever mode it is in.
		if (stop) {
			dr = getResources().getDrawable(R.drawable.i_refresh_01);
		} else {
			dr = getResources().getDrawable(R.drawable.pb_loading03);
		}
		pb_refresh.setIndeterminate(false);
		pb_refresh.setProgressDrawable(dr);
		pb_refresh.setIndeterminateDrawable(dr);

	}

	/**
	 * Shows the user's balance and sets uMoney to the largest multiple of deductionMoney, from
	 * Count units down to zero, that the balance covers.
	 */
	private void setDeduction(double couponMoney, double deductionMoney) {

		// 免单券抵扣--> 获取到 全部的金额时
		Eview.hideView(R.id.pb_refresh);
		Eview.showView(R.id.tv_coupon);
		Eview.showView(R.id.cb_coupon_use);
		StringBuffer str = new StringBuffer();
		
		// A negative balance is shown and compared as 0.
		if (couponMoney<0) {
			couponMoney=0.0;			
		}
		
		str.append("现有");
		str.append(couponMoney);
		str.append("元,");
		int uCount = Count;

		// Trace with Count 3, deduction 10, balance 25: 30 does not fit, then 20 fits, so uMoney
		// is 20. With balance 5, the loop tries 30, 20 and 10, reaches uCount 0, and ends with
		// uMoney 0.
		while (true) {

			uMoney = DBCommon.model().mul(deductionMoney, uCount);

			if (uCount > 0) {
				uCount--;
			} else {
				break;
			}
			if (couponMoney >= uMoney) {
				break;
			}
		}

		str.append("本单可用");
		str.append(uMoney);
		str.append("元.");

		tv_coupon.setText(str.toString());

		// When there is nothing to deduct the box is disabled; otherwise it is checked and
		// cb_use_coupon applies uMoney to Price.
		if (uMoney > 0) {
			cb_coupon_use.setChecked(true);
		} else {
			cb_coupon_use.setEnabled(false);
		}
		cb_use_coupon(cb_coupon_use);

	}
	
	//显示订单信息
	private void showOrderInfo(String orderinfo){
		
		// Confirming leaves the screen through backToMainActivity.
		_showOrderInfo = DialogCommon.model().createSureBuilder(this,
				"订单信息", orderinfo, new DialogInterface.OnClickListener() {
							
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
						backToMainActivity();
					}
				});

		_showOrderInfo.show();
	}
	
	@Override
	public void btn_return_click(View v) {
		backToMainActivity();
	}
	
	// 使用免单券 checbox
	public void cb_use_coupon(View v) {
		
		// Reads the box rather than toggling it, so the caller or the click itself must already
		// have flipped it.
		useCouponMoney = cb_coupon_use.isChecked();
		
		
		if (useCouponMoney) {
			//免单抵扣价格
			Price=basePrice();
			
			// Example: basePrice 100 and uMoney 120 give -20, which the clamp below turns into 0.
			Price=DBCommon.model().sub(Price, uMoney);
		} else {
			Price=basePrice();
		}
		//判断是否小于0
		Price= Price<0?0:Price;
		tv_price_count.setText(Price+"");
	}

	private double basePrice() {
		// Only these two sources pass a ready PayMoney; every other source charges unit price
		// times count.
		if ("F_Order_Details".equals(from) || "F_Pay_Web".equals(from)) {
			return getIntent().getDoubleExtra("PayMoney", 0.0);
		}
		return DBCommon.model().mul(oPrice, Count);
	}

	/**
	 * Taps do nothing when no deduction is available, so a disabled box keeps its state.
	 */
	public void cb_use_coupon_check(View v) {
		if (uMoney > 0) {
			cb_coupon_use.setChecked(!cb_coupon_use.isChecked());
			cb_use_coupon(v);
		}	
	}

	/**
	 * Makes the channel boxes act like radio buttons: the tapped box is forced back to checked if
	 * the tap cleared it, and the previous box is unchecked.
	 */
	public void cb_choice_pay_way(View v) {

		CheckBox cb = (CheckBox) v;

		// 防止取消自身
		if (!cb.isChecked()) {
			cb.setChecked(true);
		}
		
		if (lastCBox != null) {
			if (lastCBox.isChecked()) {
				if (!cb.equals(lastCBox)) {
					lastCBox.setChecked(false);
				}
			}
		}
		lastCBox = cb;
	}

	/**
	 * Rows forward to their boxes: the voucher row toggles the deduction and each channel row
	 * selects its box.
	 */
	public void cb_click(View v) {
		switch (v.getId()) {
		case R.id.rl_voucher:
			cb_use_coupon_check(cb_coupon_use);
			break;
		case R.id.ll_pay_zfb:
			cb_choice_pay_way(cb_pay_zfb);
			break;
		case R.id.ll_pay_union:
			cb_choice_pay_way(cb_pay_union);
			break;
		case R.id.ll_pay_weixin:
			cb_choice_pay_way(cb_pay_weixin);
			break;
		case R.id.ll_pay_caifutong:
			cb_choice_pay_way(cb_pay_caifutong);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data == null ||!isUnionPay) {
			return;
		}
		// Compared case-insensitively; "cancel" only restores the button, and any other value
		// leaves the loading state as it is.
		String str = data.getExtras().getString("pay_result");
		if ("success".equalsIgnoreCase(str)) {
			payDone(PayStatus.PaySuccess);
		} else if ("fail".equalsIgnoreCase(str)) {
			payDone(PayStatus.PayFail);
		} else if ("cancel".equalsIgnoreCase(str)) {
			hideLoading();
		}
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The button stays disabled and the loading dialog shown until a callback reaches hideLoading
	 * or payDone, so a second tap cannot start another payment meanwhile.
	 */
	public void btn_pay_click(View v) {
		// 去支付

		loadDialog.show();
		btn_pay.setEnabled(false);
		
		//现金券
		if ("F_Pay_Quickly".equals(from)) {
			// For quick-pay orders with vouchers, the deduction request goes first and
			// requestHandler code 14003 continues.
			if (cMoney>0) {
				_PayQuickly.QuicklyPayOrderUseCoupon(order_num, uCoupon);
			}else {
				pay(order_num);
			}
			return;
		}
		// The free-order deduction is registered first when it is chosen; code 12013 calls pay on
		// success.
		if (useCouponMoney && uMoney > 0) {
			_Coupon.orderUseGifMoney(order_num, uMoney);
		} else {
			pay(order_num);
		}
	}

	public void pay(String orderID) {
		
		// Set before any channel starts, so onActivityResult accepts the result that comes back.
		isUnionPay=true;
		String ProductName = Name;

		if (Price <= 0) {
			// A fully discounted order skips the channels; confirming the dialog records success
			// directly.
			DialogCommon.model().DialogSureBuild(OrderPayActivity.this,"支付金额为0元,无需支付.",new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					payDone(PayStatus.PaySuccess);
					return;
				}
			});			
		}else {
			E_OrderInfo order = new E_OrderInfo();
			order.Description = "";
			order.OrderID = orderID;
			order.Price = Price;
			order.ProductName = ProductName;

			// For example, "名称:Cut;数量:*2;总金额:100.0".
			StringBuffer dInfo = new StringBuffer();
			dInfo.append("名称:");
			dInfo.append(this.Name);
			dInfo.append(";数量:*");
			dInfo.append(this.Count);
			dInfo.append(";总金额:");
			dInfo.append(order.Price);
			order.Description = dInfo.toString();

			// cb_pay_caifutong and any other id reach default, which only shows the order number
			// and a message.
			if (lastCBox != null) {
				switch (lastCBox.getId()) {
				// 支付宝支付
				case R.id.cb_pay_zfb:
					MichPay = new AlipayEntity();
					MichPay.pay(order, this, alipayHandler);
					break;
				// 银联
				case R.id.cb_pay_union:
					isUnionPay=true;
					MichPay = new UnionJarPay();
					MichPay.pay(order, this, alipayHandler);
					break;
				// 微信支付
				case R.id.cb_pay_weixin:
					isUnionPay=true;
					
					// Registers this instance as the static target that getHander returns, so
					// WeChat responses can reach onResp.
					wxHandler=this;
					
					MichPay = new WxPay();
					MichPay.pay(order, this, alipayHandler);
					
					break;
				default:
					showOrderInfo("订单号:" + orderID + "\r\n注:暂不支持微信,银联,财付通支付.");
					showMsg("暂不支持微信,银联,财付通支付.");
					break;
				}
			}
		}
	}
	private void hideLoading() {
		loadDialog.dismiss();
		btn_pay.setEnabled(true);
	}
	
	/**
	 * Passes the order summary to OrderPayDoneActivity, clears the static voucher list and
	 * finishes. PayPrice is the charged subtotal, while the Price extra is oPrice*Count.
	 */
	private void payDone(PayStatus payStatus) {

		hideLoading();

		Intent intent = new Intent(this, OrderPayDoneActivity.class);
		intent.putExtra("Name", Name);
		// 价格*数量
		intent.putExtra("Price", DBCommon.model().mul(oPrice, Count));
		//小计
		intent.putExtra("PayPrice", Price);
		intent.putExtra("Coupon_Id", Coupon_Id);
		intent.putExtra("gift_money", DBCommon.model().mul(gift_money, Count));
		intent.putExtra("can_use_gift_money", can_use_gift_money);
		intent.putExtra("order_num", order_num);
		intent.putExtra("coupon_num", coupon_num);
		intent.putExtra("F_Name", from);
		
		intent.putExtra("payStatus", payStatus.value());
		
		startActivity(intent);
		
		qpCouponList=null;
		
		finish();

	}

	/**
	 * Returning false lets the Handler's own handleMessage run after this callback.
	 */
	private Handler.Callback payCallBack = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// 支付宝返回
			case 10021:
				// msg.obj is the raw result string that Result parses into resultStatus.
				Result resultObj = new Result((String) msg.obj);
				
				String resultStatus = resultObj.resultStatus;
				// 支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					payDone(PayStatus.PaySuccess);
				} else if(TextUtils.equals(resultStatus, "6001")){
					// Status 6001 only restores the button, leaving the user on this screen.
					hideLoading();
				}else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						showMsg("支付结果确认中");
						payDone(PayStatus.PayWatingSureResult);
					} else {
						// 其他值判断为支付失败
						payDone(PayStatus.PayFail);
					}
				}
				break;
			// Codes 20001, 30001 and 30002 carry a text in msg.obj, which is shown after the
			// button is restored.
			case 20001:
				hideLoading();
				String unionPayText=(String) msg.obj;
				showMsg(unionPayText);
				break;
			case 30001:
				hideLoading();
				String WXPay_FailText=(String) msg.obj;
				showMsg(WXPay_FailText);
				break;
			case 30002:
				hideLoading();
				String WXPay_IsNotSupportedText=(String) msg.obj;
				showMsg(WXPay_IsNotSupportedText);
				break;
			default:
				break;
			}
			return false;
		}
	};
	
	/**
	 * Receives the responses to the three server requests made here; responseCode tells which one
	 * answered.
	 */
	private RequestHandler requestHandler = new RequestHandler() {

		@Override
		public void onSuccess(int responseCode, Object r, HttpResponseParam resquest) {

			EntityBase rData = (EntityBase) r;
			
			switch (responseCode) {
			case 10021:
				// A successful balance response calls setDeduction with can_use_gift_money as the
				// per-unit deduction; any other response only hides the spinner.
				if (rData!=null&&rData.resultStatus) {
					E_CouponCountMoney couponMoneyCount=(E_CouponCountMoney) rData.obj;
					
					if (couponMoneyCount==null) {
						//返回为null
						loadCouponMoneyComplate(false);
						break;
					}
					setDeduction(couponMoneyCount.coupon_money, can_use_gift_money);
				}else{
					//返回为0
					loadCouponMoneyComplate(false);
				}
				break;
			// 扫码支付
			case 14003:
				// Restores the button before continuing, and a fully covered amount goes straight
				// to payDone without pay's zero-price dialog.
				loadDialog.dismiss();
				btn_pay.setEnabled(true);
				
				if (rData!=null) {
					if (rData.resultStatus) {
						// Exact comparison holds because getCashVoucher clamps a negative result
						// to exactly 0.
						if (Price == 0.0) {
							payDone(PayStatus.PaySuccess);
						}else {
							pay(order_num);
						}
					}else {
						showMsg("使用现金卡抵扣失败.");
					}
				}
				break;
			// 对单使用优惠券
			case 12013:
				if (rData!=null) {
					if (rData.resultStatus) {
						// The loading state stays up while pay starts the chosen channel.
						pay(order_num);
					}else {
						loadDialog.dismiss();
						btn_pay.setEnabled(true);
						showMsg("使用美渠券抵扣失败.");
					}
				}
				break;
		
			default:
				break;
			}
		}		
		
		@Override
		public void onFailure(int responseCode, String errorMessage, HttpResponseParam resquest) {

			// Only the two pay-time requests restore the button, and a failed balance request
			// hides its spinner; the error text is shown in every case.
			if (12013 == responseCode || 14003 == responseCode) {
				btn_pay.setEnabled(true);
				loadDialog.dismiss();
			} else if (10021 == responseCode) {
				//获得活动金额 加载失败
				loadCouponMoneyComplate(false);
			}
			
			showMsg(errorMessage);
			
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		_Coupon.destory();
		// Releases both request helpers and the view helper.
		_PayQuickly.destory();
		Eview.dispose();
		// Cleared only when it still points at this instance, so a newer instance's registration
		// survives.
		if (wxHandler == this) {
			wxHandler = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes through the same routing as the title-bar return button.
			backToMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Clears the static voucher list, then reopens the screen that matches the source before
	 * finishing. Web-pay sources just close.
	 */
	private void backToMainActivity(){
		qpCouponList=null;
		if ("F_Pay_Quickly".equals(from)) {
			Intent intent=new Intent(this,ScanQRcodeActivity.class);
			startActivity(intent);
		}else {			
			if ("F_Pay_Web".equals(from)) {
				// 直接关闭
			}else if("F_Order_Details".equals(from)){
				Intent intent =new Intent(OrderPayActivity.this,MyOrderDetailActivity.class);
				intent.putExtra("order_num",order_num);
				intent.putExtra("F_Name",from);
				startActivity(intent);	
			}else {			
				Intent intent=new Intent(this,OrderAddActivity.class);
				intent.putExtra("Name", Name);
				intent.putExtra("Count", Count);
				intent.putExtra("Price", oPrice);
				// PayPrice may already include deductions chosen here.
				intent.putExtra("PayPrice", Price);
				intent.putExtra("Coupon_Id", Coupon_Id);
				intent.putExtra("gift_money",gift_money);
				intent.putExtra("can_use_gift_money", can_use_gift_money);
				intent.putExtra("F_Name", from);		
				startActivity(intent);	
			}
		}
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			btn_pay_click(v);
			break;
		default:
			break;
		}
	}
	//----------微信
	@Override
	public void onReq(BaseReq arg0) {
		Log.i("oarder_pay", "onReq:"+arg0.getType());
	}
	
	/**
	 * Last instance that started a WeChat payment; it is null when none is pending or after that
	 * instance is destroyed.
	 */
	private static OrderPayActivity wxHandler;
	
	public static OrderPayActivity getHander(){
		return wxHandler;
	}
	
	@Override
	public void onResp(BaseResp resp) {
        Log.d("Order_pay", "onPayFinish, errCode = " + resp.errCode);
        // Loading is hidden for every code. errCode 0 records success and -1 failure, while -2, -4
        // and other codes only show a message and keep the user here.
        hideLoading();
        switch (resp.errCode) {	
		case -4:
			showMsg("微信未授权或拒绝支付.");
			break;
		case -2:
			showMsg("您取消了支付.");
			break;
		case -1:
			payDone(PayStatus.PayFail);
			break;
		case 0:
			payDone(PayStatus.PaySuccess);
			break;
		default:
			showMsg("微信支付失败.");
			break;
		}
	}
}
