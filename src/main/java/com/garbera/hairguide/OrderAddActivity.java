/*
 * Shows an order confirmation screen: item name, unit price, quantity and total come from the
 * launching Intent and can be replaced by coupon details fetched from the server. Every network
 * reply arrives in requestHandler, keyed by a numeric mode, and each reply drives the next step.
 * Paying while logged in goes check-can-buy (18001) → add order (12012) → toPay. A guest first
 * fast-logs in (100) with phone and SMS code, then follows the same chain. While the chain runs,
 * the loading dialog is shown and btn_pay is disabled; requestLoginComplete restores both when any
 * step stops.
 */
package com.garbera.hairguide;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.control.DialogCommon;
import com.ralvetro.DBCommon;
import com.ralvetro.SharePreUser;
import com.garbera.base.BaseActivity;
import com.garbera.common.FCommon;
import com.garbera.entityjson.E_CouponDetails;
import com.garbera.entityjson.E_CouponInfo;
import com.garbera.entityjson.E_CouponPayResult;
import com.garbera.entityjson.E_Login;
import com.garbera.entityjson.E_MichShowCheckCanBuy;
import com.garbera.entityjson.MessageInfo;
import com.garbera.request.R_Coupon;
import com.garbera.request.R_Login;
import com.garbera.request.R_MichShow;
import com.garbera.tech.R;
import com.garbera.user.LoginActivity;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.util.TimerTask;

/**
 * 确认订单页面
 */
public class OrderAddActivity extends BaseActivity {

	private RelativeLayout rl_cu_coupon, rl_present_coupon;// 抵扣券与优惠券布局

	private Button btn_pay, btn_sendcode;// 确认支付按钮，发送验证码按钮
	private TextView et_telnumber, tv_title, tv_name, tv_price,
			tv_price_count, tv_coupon_present, tv_coupon_cu;// 手机号，标题，商品名称，商品金额，支付总金额，赠送优惠券，抵扣券文本框
	private EditText tv_num, et_telnumber1, et_code;// 购买份量，手机号，验证码
	private LinearLayout ll_fast_login, ll_tel;// 快速登录布局
	private Dialog fastLoginDialog;// 对话框
	private SharePreUser uShare;// 存储器
	private R_Coupon RCoupon;// 优惠券请求
	private R_MichShow rMich;// 商品请求
	private R_Login rLogin;// 登录请求

	// 物品属性
	private String Name;// 名字
	/**
	 * Count is kept in step with tv_num by eTextWatcher and the plus/minus buttons; the Intent
	 * extra overwrites the initial 1.
	 */
	private int Count = 1, Coupon_Id;// 数量,优惠券id
	private double Price;// 金额
	private double gift_money;// 赠送优惠券抵现
	private double can_use_gift_money;// 可用优惠券抵现

	private double CouponMoney = 0.00;// 优惠价格
	// 上级Activity传值
	private String from = "";// 来源
	private boolean ReLoadCoupon = false;// 是否重新获取优惠券

	/**
	 * A limit of 0 or less switches off the cap in eTextWatcher.
	 */
	private int coupon_buy_limit = 99;// 商品购买限制

	/**
	 * Filled from the purchase result (mode 12012) and forwarded to OrderPayActivity.
	 */
	private String order_num, coupon_num;// 订单号，优惠券号

	private E_MichShowCheckCanBuy CouponCanBuyBuy;// 优惠券是否可以购买
	private String telNum;// 电话号码

	// 请求的逻辑处理
	private RequestHandler requestHandler = new RequestHandler() {
		@Override
		public void onSuccess(int mode, Object obj, HttpResponseParam param) {
			switch (mode) {
			case 100:// 登录
				E_Login eLogin = (E_Login) obj;
				if (eLogin == null) {
					showMsg("快捷登录失败,请重试.");
					requestLoginComplete();
					return;
				}
				// On a successful login the dialog stays up and btn_pay stays disabled, because
				// the order chain continues straight into the can-buy check.
				if (eLogin.resultStatus) {// 登录成功,进行下单
					checkCanBuy();
				} else {// 登录失败
					requestLoginComplete();
					String eInfo = MessageInfo.model().getDescribe(
							eLogin.status_code);
					showMsg("登录失败." + eInfo);
				}
				break;
			case 12001:// 获取优惠券详情
				fastLoginDialog.dismiss();
				EntityBase detaiData = (EntityBase) obj;
				if (detaiData == null || !detaiData.resultStatus)
					break;
				E_CouponDetails eDetail = (E_CouponDetails) detaiData.obj;
				showInfo(eDetail);
				// The pay button is re-enabled only when a successful detail reply arrives.
				btn_pay.setEnabled(true);
				break;
			case 12012:// 请求购买
				requestLoginComplete();
				EntityBase rData = (EntityBase) obj;
				// The login screen is opened when the server asks for login, but handling still
				// falls through to the status checks below.
				if (rData != null && rData.isNeedLogin)
					showToLogin();
				if (rData == null) {
					showMsg("订单添加失败.");
					break;
				}
				if (!rData.resultStatus) {
					MessageInfo info = new MessageInfo();
					String text = info.getDescribe(rData.status_code);
					showMsg("订单添加失败," + text);
					break;
				}
				E_CouponPayResult result = (E_CouponPayResult) rData.obj;
				order_num = result.order_num;
				coupon_num = result.coupon_num;
				toPay();
				break;
			case 18001: // 检测能不能购买请求
				EntityBase checkBuyData = (EntityBase) obj;
				if (checkBuyData != null && checkBuyData.isNeedLogin)
					showToLogin();
				if (checkBuyData == null) {
					requestLoginComplete();
					showMessage("下单失败,请稍后再试.");
					break;
				}
				if (!checkBuyData.resultStatus) {
					MessageInfo info = new MessageInfo();
					requestLoginComplete();
					String text = info.getDescribe(checkBuyData.status_code);
					showMsg("订单添加失败," + text);
					break;
				}
				CouponCanBuyBuy = (E_MichShowCheckCanBuy) checkBuyData.obj;
				// 1 : 可购买
				if ("1".equals(CouponCanBuyBuy.can_buy)) {
					addOrder();
				} else {
					requestLoginComplete();
					// A status that parses as an integer gets the generic list of reasons. Any
					// other text is treated as a server message and shown as is. For example, "3"
					// gives the list, while a non-numeric sentence is displayed directly.
					int newVal = DBCommon.model().toInt(CouponCanBuyBuy.status,
							Integer.MIN_VALUE);
					if (newVal == Integer.MIN_VALUE) {
						showMessage(CouponCanBuyBuy.status);
					} else {
						showMessage("下单失败,原因可能是:\r\n\r\n1.您已经参加过该活动.\r\n2.抢购成功尚未付款.\r\n3.活动已经结束.\r\n4.商品已下架.");
					}
				}
				break;
			case 201: {// 发送短信验证码
				EntityBase base = (EntityBase) obj;
				if (base != null && base.isNeedLogin)
					showToLogin();
				if (base == null) {
					showMsg("短信验证码发送失败.");
				} else if (base.resultStatus) {
					showMsg("短信验证码发送成功.");
				} else {
					showMsg("短信验证码发送失败.");
				}
			}
				break;
			}
		}

		@Override
		public void onFailure(int mode, String result, HttpResponseParam param) {
			showMsg(result);
			if (mode == 201) {
				// Passing 0 re-enables the send-code button and stops the countdown.
				set_btn_sendcode_state(0);
			} else if (mode == 12001) {
				fastLoginDialog.dismiss();
			} else if (mode == 100
					|| mode == 12012
					|| mode == 18001) {
				requestLoginComplete();
			}
		}
	};

	// 输入框监听
	private TextWatcher eTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// An empty field is skipped so the user can clear it while typing; the focus listener
			// later puts back "1".
			if (DBCommon.model().isNullOrEmpty(
					tv_num.getText().toString()))
				return;
			String val = tv_num.getText().toString();
			Count = DBCommon.model().toInt(val);
			// Calling setText inside the watcher triggers a nested onTextChanged with the
			// corrected value, and that call updates Count. With limit 5, typing 8 sets Count to 5
			// before the outer call computes the total, so the total shows Price×5.
			if (Count <= 0) {
				tv_num.setText("1");
			} else if (Count > coupon_buy_limit && coupon_buy_limit > 0) {
				tv_num.setText(coupon_buy_limit + "");
				showMsg("限购"+coupon_buy_limit+"份.");
			}
			tv_price_count.setText(""
					+ DBCommon.model().mul(Price, Count));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// 倒数计时
	private final int tCount = 60;
	private int timeCount = 60;
	private final int time_handle = 10211;
	/**
	 * Runs as a Runnable through handler, not through a Timer. Each run reposts itself one second
	 * later and sends one tick. Starting from 60, the first tick shows "59秒"; the 60th tick
	 * reaches 0 and re-enables the button.
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			handler.postDelayed(timerTask, 1000);
			Message localMessage = new Message();
			localMessage.what = time_handle;
			handler.sendMessage(localMessage);
		}
	};

	/**
	 * Created while the activity is built on the UI thread, so the ticks can update the button
	 * directly.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message paramMessage) {
			switch (paramMessage.what) {
			case time_handle:
				timeCount--;
				set_btn_sendcode_state(timeCount);
				break;
			}
		}
	};
	
	/**
	 * Set only on the guest path, then passed on to the payment screen.
	 */
	private String telCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the call fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_order_add);
		// Views must be looked up before initialValue, which uses them.
		initial();
		initialValue();
	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price_count = (TextView) findViewById(R.id.tv_price_count);
		tv_num = (EditText) findViewById(R.id.tv_num);
		et_telnumber = (TextView) findViewById(R.id.et_telnumber);

		ll_fast_login = (LinearLayout) findViewById(R.id.ll_fast_login);
		ll_tel = (LinearLayout) findViewById(R.id.ll_tel);
		et_telnumber1 = (EditText) findViewById(R.id.et_telnumber1);
		et_code = (EditText) findViewById(R.id.et_code);

		tv_coupon_present = (TextView) findViewById(R.id.tv_coupon_present);
		tv_coupon_cu = (TextView) findViewById(R.id.tv_coupon_cu);

		rl_present_coupon = (RelativeLayout) findViewById(R.id.rl_present_coupon);
		rl_cu_coupon = (RelativeLayout) findViewById(R.id.rl_cu_coupon);

		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_sendcode = (Button) findViewById(R.id.btn_sendcode);
	}

	private void initialValue() {
		rLogin = new R_Login(this, requestHandler);
		rMich = new R_MichShow(this, requestHandler);
		RCoupon = new R_Coupon(this, requestHandler);
		uShare = new SharePreUser(this);

		tv_title.setText(R.string.order_add);

		fastLoginDialog = DialogCommon.model().createLoadingDialog(this);
		Name = getIntent().getStringExtra("Name");
		Count = getIntent().getIntExtra("Count", 1);
		Price = getIntent().getDoubleExtra("Price", 0);
		CouponMoney = getIntent().getDoubleExtra("CouponMoney", 0);
		can_use_gift_money = getIntent().getDoubleExtra(
				"can_use_gift_money", 0);
		gift_money = getIntent().getDoubleExtra("gift_money",
				0);
		// A missing Coupon_Id becomes -1. Without ReLoadCoupon, that value is sent as-is by the
		// check and order requests.
		Coupon_Id = getIntent().getIntExtra("Coupon_Id", -1);
		ReLoadCoupon = getIntent().getBooleanExtra("ReLoadCoupon", false);
		from = getIntent().getStringExtra("F_Name");
		coupon_buy_limit = getIntent().getIntExtra(
				"coupon_buy_limit", 99);

		// The watcher is attached before show(), so show's setText on tv_num also runs the watcher
		// once.
		tv_num.addTextChangedListener(eTextWatcher);
		tv_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					return;
				
				if (DBCommon.model().isNullOrEmpty(
						tv_num.getText().toString()))
					tv_num.setText("1");
			}
		});

		// Paying is blocked until the server's coupon details replace the Intent values.
		if (ReLoadCoupon) {
			btn_pay.setEnabled(false);
			fastLoginDialog.show();
			RCoupon.getCouponDetail(Coupon_Id);
		}

		show();
	}

	/**
	 * Redraws every field from the current state. It is called at start and again by showInfo
	 * after the server data arrives.
	 */
	private void show() {
		tv_name.setText(Name);
		tv_num.setText(Count + "");
		tv_price.setText(Price + "");
		tv_price_count.setText(""
				+ DBCommon.model().mul(Price, Count));
		// The bonus rows are only made visible here and are never hidden again.
		if (gift_money > 0) {
			tv_coupon_present.setText("可获赠" + gift_money + "元");
			rl_present_coupon.setVisibility(View.VISIBLE);
		}
		if (can_use_gift_money > 0) {
			tv_coupon_cu.setText("可抵扣" + can_use_gift_money + "元");
			rl_cu_coupon.setVisibility(View.VISIBLE);
		}
	}

	private void showMessage(String msg) {
		DialogCommon.model().DialogSureBuild(this, msg, 3,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}

	/**
	 * Server values replace the Intent values, including the purchase limit, before the screen is
	 * redrawn.
	 */
	private void showInfo(E_CouponDetails details) {
		if(details == null) return;
		E_CouponInfo coupon = details.ECouponInfo;
		if(coupon == null) return;
		Name = coupon.coupon_title;
		Price = coupon.coupon_money;
		CouponMoney = coupon.coupon_price;
		gift_money = coupon.gift_money;
		can_use_gift_money = coupon.can_use_gift_money;
		Coupon_Id = coupon.id;
		coupon_buy_limit = details.coupon_buy_limit;
		show();
	}

	/**
	 * Undoes the busy state set by btn_pay_add_click whenever the order chain ends early or fails.
	 */
	private void requestLoginComplete() {
		btn_pay.setEnabled(true);
		fastLoginDialog.dismiss();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs when returning from LoginActivity, so the phone row or fast-login form
		// reflects the new login state.
		if (uShare.isLogin()) {
			et_telnumber.setText(uShare.getUserInfo().PhoneNum);
			ll_tel.setVisibility(View.VISIBLE);
			ll_fast_login.setVisibility(View.GONE);
		} else {
			ll_tel.setVisibility(View.GONE);
			ll_fast_login.setVisibility(View.VISIBLE);
		}
	}

	public void btn_login_click(View v) {
		Intent intent = new Intent(this, LoginActivity.class);
		this.startActivity(intent);
	}

	public void btn_sendcode_click(View v) {
		// This local telNum hides the field of the same name, so sending a code does not change
		// the phone used for the order.
		String telNum = et_telnumber1.getText().toString();
		if (DBCommon.model().isNullOrEmpty(telNum)) {
			showMsg("手机号不能为空.");
			return;
		}
		if (!DBCommon.model().isMobileNO(telNum)) {
			showMsg("请输入有效的手机号.");
			return;
		}
		rLogin.sendSMS(telNum);
		// The countdown starts without waiting for the SMS reply; a failure reply resets the
		// button through set_btn_sendcode_state(0).
		startTimer();
	}

	private void set_btn_sendcode_state(int paramInt) {
		// Any value below 1 ends the countdown and removes the pending repost.
		if (paramInt < 1) {
			btn_sendcode.setEnabled(true);
			btn_sendcode.setText("发送验证码");
			stopTimer();
		} else {
			btn_sendcode.setText(paramInt+"秒");
		}
	}

	protected void startTimer() {
		btn_sendcode.setEnabled(false);
		timeCount = tCount;
		handler.postDelayed(timerTask, 0);
	}

	protected void stopTimer() {
		handler.removeCallbacks(timerTask);
	}

	@Override
	public void btn_return_click(View v) {
		backToMainActivity();
	}

	/**
	 * No cap is applied here; the watcher clamps the value when setText reaches it.
	 */
	public void btn_plus_click(View v) {
		Count++;
		tv_num.setText(Count + "");
	}

	public void btn_reduce_click(View v) {
		if (Count == 1) {
			showMsg("购买数量不能小于1");
		} else {
			Count--;
			tv_num.setText(Count + "");
		}
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	// 下单事件
	public void btn_pay_add_click(View v) {
		// A logged-in user orders with the stored phone number. A guest must give phone and SMS
		// code, and is logged in first.
		if (uShare.isLogin()) {
			telNum = et_telnumber.getText().toString();
			if (DBCommon.model().isNullOrEmpty(telNum)) {
				showMsg("手机号不能为空.");
				return;
			}
			if (!DBCommon.model().isMobileNO(telNum)) {
				showMsg("请输入有效的手机号.");
				return;
			}
			// The button is disabled before the request so repeated taps cannot start a second
			// order chain.
			btn_pay.setEnabled(false);
			fastLoginDialog.show();
			checkCanBuy();
		} else {
			telNum = et_telnumber1.getText().toString();
			if (DBCommon.model().isNullOrEmpty(telNum)) {
				showMsg("手机号不能为空.");
				return;
			}
			if (!DBCommon.model().isMobileNO(telNum)) {
				showMsg("请输入有效的手机号.");
				return;
			}
			telCode = et_code.getText().toString();
			
			if (DBCommon.model().isNullOrEmpty(telCode)) {
				showMsg("请输入验证码.");
				return;
			}
			fastLoginDialog.show();
			btn_pay.setEnabled(false);
			rLogin.loginFast(telNum, telCode);
		}
		// The keyboard is hidden only when validation passed and a request was sent.
		hideInputType();
	}

	private void checkCanBuy() {// 检测可否购买
		rMich.checkCanBuy(Coupon_Id);
	}

	private void addOrder() {// 添加订单
		// The third argument is always 0.0 in this class.
		RCoupon.addOrder(Coupon_Id, Count, 0.0, telNum);
	}

	private void toPay() {// 跳转支付
		// A positive price goes to payment. The quantity is read again from the field, and
		// anything below 1 is sent as 1.
		if (Price > 0) {
			// 得到购买数量
			int num = DBCommon.model().toInt(tv_num.getText().toString());
			if (num < 1)
				num = 1;
			Intent intent = new Intent(this, OrderPayActivity.class);
			intent.putExtra("Name", Name);
			intent.putExtra("Count", num);
			intent.putExtra("CouponMoney", CouponMoney);
			intent.putExtra("Price", Price);
			intent.putExtra("Coupon_Id", Coupon_Id);
			intent.putExtra("gift_money", gift_money);
			intent.putExtra("can_use_gift_money", can_use_gift_money);
			intent.putExtra("TelNumber", telNum);
			intent.putExtra("TelCode", telCode);
			intent.putExtra("order_num", order_num);
			intent.putExtra("coupon_num", coupon_num);
			intent.putExtra("F_Name", from);
			startActivity(intent);
			// Finishing here means Back from the payment screen does not return to this order.
			finish();
			return;
		}

		// With a zero price, the order already placed needs no payment step, and confirming closes
		// this screen.
		DialogCommon.model().DialogSureBuild(this, "0元订单,无需支付.",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 关闭该页面
						backToMainActivity();
					}
				});
	}

	private void hideInputType() {
		FCommon fCommon = new FCommon();
		fCommon.hideInput(this, this);
	}

	private void backToMainActivity() {
		this.hideInputType();
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Each request object is released when the screen is destroyed.
		super.onDestroy();
		rLogin.destory();
		RCoupon.destory();
		rMich.destory();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen through backToMainActivity, so the keyboard is hidden first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
