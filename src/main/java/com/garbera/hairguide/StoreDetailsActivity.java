/*
 * Shows one group-buy coupon's details: onCreate reads the coupon ID and buy flags from the
 * launching intent, requests the details, and fills text views, three web-view fragments and a
 * list of related coupons when the reply arrives. R_Coupon and R_MichShow both report to the
 * single requestHandler, which branches on message code: 12001 brings the details to showInfo and
 * 18001 brings the can-buy check started by the buy button. ECoupon stays null until a successful
 * detail reply, and toPay and iv_trOverlay do nothing until then. The loading dialog and the
 * enabled state of the buy controls are shared by the detail and purchase flows.
 */
package com.garbera.hairguide;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.control.DialogCommon;
import com.ralvetro.DBCommon;
import com.ralvetro.ImageLoadHelper;
import com.ralvetro.SharePreHelper;
import com.ralvetro.SharePreUser;
import com.ralvetro.StartCommon;
import com.ralvetro.ViewCommon;
import com.ralvetro.ViewE;
import com.ralvetro.ViewHolder;
import com.garbera.adapter.CouponItemAdapter;
import com.garbera.base.BaseFragmentActivity;
import com.garbera.common.ShareCommon;
import com.garbera.entityjson.E_Coupon;
import com.garbera.entityjson.E_CouponDetails;
import com.garbera.entityjson.E_CouponInfo;
import com.garbera.entityjson.E_MichShowCheckCanBuy;
import com.garbera.location.LocationCommon;
import com.garbera.request.R_Coupon;
import com.garbera.request.R_MichShow;
import com.garbera.tech.F_WebView;
import com.garbera.tech.R;
import com.garbera.tech.TransitRouteOverlayactivity;
import com.garbera.user.LoginActivity;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import dalvik.system.VMReleaseHead;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 团购详情
 */
public class StoreDetailsActivity extends BaseFragmentActivity {
	private LinearLayout ll_use_rule_c, ll_sm_store_info,
			ll_coupoon_detail, ll_buy_now, ll_sm_coupon_more;
	private Button btn_buy_now;
	private Dialog loading;
	private F_WebView f_coupon_des, f_UseRule, f_CouponDetail;
	private ListView lv_list;
	private ScrollView sv_contains;
	private R_Coupon rCoupon;
	private R_MichShow rMich;
	/**
	 * from holds the intent's F_Name extra and may be null; it is compared with "F_Order_Details"
	 * in showInfo and passed on to the order screen.
	 */
	private String from = "", tel_num;

	/**
	 * The adapter is built on this same list instance, so showData refills it in place rather than
	 * replacing it.
	 */
	private List<E_Coupon> _dList = new ArrayList<E_Coupon>();
	private CouponItemAdapter _Adapter;

	private SharePreHelper shareH;
	private ViewE Eview;
	private int CouponID;
	private TextView tv_title;
	private ImageView iv_title_rigth, iv_store_img;
	private E_CouponInfo ECoupon;

	/**
	 * ShareText and ShareUrl are the values share sends if it is tapped before details load;
	 * showInfo overwrites both with coupon-specific text.
	 */
	private String ShareText = "我正在使用乐享,一起来享受更多优惠吧!http://203.0.113.10/app/index.html";
	private String ShareUrl = "http://share.example/index.php/webview/coupon/view/";
	/**
	 * CheckCanBuy makes the buy button run a server check before ordering; CanBuy is read only
	 * when CheckCanBuy is true, and both default to false when the extras are absent.
	 */
	private boolean CheckCanBuy = false, CanBuy = false;
	private E_MichShowCheckCanBuy CouponCanBuyBuy;
	private SharePreUser _shareUser;

	private RequestHandler requestHandler = new RequestHandler() {

		@Override
		public void onSuccess(int MessageCode, Object ResultParams,
				HttpResponseParam HttpParam) {
			@SuppressWarnings("unchecked")
			EntityBase rData = (EntityBase) ResultParams;
			// Both request objects share this handler, so the message code is the only way to tell
			// the detail reply from the purchase check.
			switch (MessageCode) {
			case 12001:
				// A failed or empty detail reply only closes the loading dialog, leaving the
				// screen unfilled.
				if (rData != null && rData.resultStatus) {
					E_CouponDetails eDetail = (E_CouponDetails) rData.obj;
					showInfo(eDetail);
				} else {
					refreshFinish(false);
				}
				break;
			case 18001:
				// The buy controls are restored before the result is examined, so every outcome of
				// the check re-enables them.
				buyRequest(false);
				if (rData != null && rData.resultStatus) {
					CouponCanBuyBuy = (E_MichShowCheckCanBuy) rData.obj;
					if ("1".equals(CouponCanBuyBuy.can_buy)) {
						toPay();
					} else {
						// A status that does not parse as an int comes back as the MIN_VALUE
						// sentinel and is shown verbatim; a numeric status such as "3" gives 3 and
						// shows the generic list of reasons instead.
						int check = DBCommon.model().toInt(
								CouponCanBuyBuy.status, Integer.MIN_VALUE);
						if (check == Integer.MIN_VALUE) {
							showMessage(CouponCanBuyBuy.status);
						} else {
							showMessage("抢购失败,原因可能是:\r\n\r\n"
									+ "1.您已经参加过该活动.\r\n" + "2.抢购成功尚未付款.\r\n"
									+ "3.活动已经结束.\r\n" + "4.商品已下架.");
						}

					}
				} else {
					showMessage("抢购失败,请稍后再试.");
				}
				break;
			default:

				break;
			}
		}

		@Override
		public void onFailure(int MessageCode, String ErrorMessage,
				HttpResponseParam HttpParam) {
			// Any failure, including the purchase check, dismisses the loading dialog first.
			refreshFinish(false);
			switch (MessageCode) {
			case 18001:
				showMessage("抢购失败,请检查网络后重试.");
				buyRequest(false);
				break;
			default:
				showMsg(ErrorMessage);
				break;

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 加载布局前需先初始化百度地图SDK
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_store_details);
		VMReleaseHead.release();
		initial();
		initialValue();
	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title_rigth = (ImageView) findViewById(R.id.iv_title_rigth);
		iv_title_rigth.setVisibility(View.VISIBLE);
		iv_store_img = (ImageView) findViewById(R.id.iv_store_img);
		ll_use_rule_c = (LinearLayout) findViewById(R.id.ll_use_rule_c);
		ll_sm_store_info = (LinearLayout) findViewById(R.id.ll_sm_store_info);
		ll_coupoon_detail = (LinearLayout) findViewById(R.id.ll_coupon_detail);
		ll_buy_now = (LinearLayout) findViewById(R.id.ll_buy_now);
		ll_sm_coupon_more = (LinearLayout) findViewById(R.id.ll_sm_coupon_more);
		lv_list = (ListView) findViewById(R.id.lv_list);
		btn_buy_now = (Button) findViewById(R.id.btn_buy_now);

	}

	@SuppressLint("ResourceAsColor")
	private void initialValue() {
		_shareUser = new SharePreUser(this);
		Eview = new ViewE(getWindow());
		shareH = SharePreHelper.model(this);
		loading = DialogCommon.model().createLoadingDialog(this);
		rCoupon = new R_Coupon(this, requestHandler);
		rMich = new R_MichShow(this, requestHandler);
		from = getIntent().getStringExtra("F_Name");
		// A missing extra gives -1, which is still sent to getCouponDetail.
		CouponID = getIntent().getIntExtra("CouponID", -1);
		CheckCanBuy = getIntent().getBooleanExtra("CheckCanBuy", false);
		CanBuy = getIntent().getBooleanExtra("CanBuy", false);
		f_UseRule = new F_WebView();
		f_UseRule.setShowLoadStatus(false);
		f_CouponDetail = new F_WebView();
		f_CouponDetail.setShowLoadStatus(false);
		// Returning true stops the coupon-detail page from following any link it contains.
		f_CouponDetail
				.setWebViewOverrideUrlLoading(new F_WebView.IWebViewOverrideUrlLoading() {

					@Override
					public boolean shouldOverrideUrlLoading(View view,
							String url) {
						return true;
					}
				});
		f_coupon_des = new F_WebView();
		f_coupon_des.setShowLoadStatus(false);
		sv_contains = (ScrollView) Eview.get(R.id.sv_contains);

		// The fragments go into their containers here; their content is loaded later by showInfo,
		// once the detail reply arrives.
		FragmentTransaction ftrans = getSupportFragmentManager()
				.beginTransaction();
		ftrans.replace(R.id.ll_use_rule_c, f_UseRule);
		ftrans.replace(R.id.ll_coupon_detail, f_CouponDetail);
		ftrans.replace(R.id.ll_coupon_des, f_coupon_des);
		ftrans.commit();
		// Marks the more-coupons menu item as the initial selection.
		meun_item_click(ll_sm_coupon_more);
		tv_title.setText(R.string.store_details);
		iv_title_rigth.setImageResource(R.drawable.i_share);
		iv_title_rigth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		requestData();
		_Adapter = new CouponItemAdapter(this, _dList);
		lv_list.setAdapter(_Adapter);

		// When the caller asks for a buy check and has already reported the coupon unavailable,
		// the button is disabled and relabelled as sold out without contacting the server.
		if (CheckCanBuy && !CanBuy) {

			Eview.setEnabled(R.id.btn_buy_now, false);
			btn_buy_now.setText("已抢完");
		}
	}

	private void share() {
		ShareCommon sc = new ShareCommon(this);
		sc.initialUM(ShareText, ShareUrl);
	}

	public void requestData() {
		loading.show();
		rCoupon.getCouponDetail(CouponID);
	}

	private void refreshFinish(boolean comp) {
		loading.dismiss();
	}

	/**
	 * Passing true shows the loading dialog and disables both buy controls; false reverses this,
	 * so each checkCanBuy call must be followed by buyRequest(false), which both handler paths do.
	 */
	private void buyRequest(boolean request) {
		if (request) {
			loading.show();
			Eview.setEnabled(R.id.btn_buy_now, false);
			Eview.setEnabled(R.id.ll_buy_now, false);
		} else {
			loading.dismiss();
			Eview.setEnabled(R.id.btn_buy_now, true);
			Eview.setEnabled(R.id.ll_buy_now, true);
		}
	}

	@SuppressLint("NewApi")
	private void showInfo(E_CouponDetails eDetail) {
		if (eDetail == null) {
			refreshFinish(false);
		} else {
			refreshFinish(true);
			// From here on ECoupon is non-null, which toPay and iv_trOverlay test before acting.
			ECoupon = eDetail.ECouponInfo;
			ShareUrl = "http://share.example/index.php/webview/coupon/view/"
					+ CouponID;
			ShareText = "我觉得\"" + ECoupon.coupon_title + "\"很实惠,快来看看吧!"
					+ ShareUrl;
			tv_title.setText(ECoupon.company_name);
			Eview.setText(R.id.tv_company_name, ECoupon.company_name);
			Eview.setText(R.id.tv_tel, ECoupon.telephone);
			Eview.setText(R.id.tv_address, ECoupon.address);
			String distance;
			// Zero for both lat_d and lng_d means the store has no position, so only the unit "km"
			// is shown; otherwise the distance is worked out from the saved location preferences,
			// each defaulting to "0".
			if (ECoupon.lat_d == 0 && ECoupon.lng_d == 0) {
				distance = "km";
			} else {
				String lat = shareH
						.getString("P_Location_Lat", "0");
				String lng = shareH
						.getString("P_Location_Lng", "0");
				distance = new LocationCommon().getDistance(ECoupon.lat,
						ECoupon.lng, lat, lng);
			}
			Eview.setText(R.id.tv_distence, distance);

			// The description, rules and detail fields hold URL-encoded HTML that is decoded as
			// UTF-8; a null or empty field leaves its fragment blank.
			if (ECoupon.coupon_ext2 != null && !"".equals(ECoupon.coupon_ext2)) {
				try {
					String html = URLDecoder.decode(ECoupon.coupon_ext2,
							"utf-8");
					f_coupon_des.loadDataWithBaseURL(null, html);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			if (ECoupon.use_rules != null && !"".equals(ECoupon.use_rules)) {
				try {
					String html = URLDecoder.decode(ECoupon.use_rules, "utf-8");
					f_UseRule.loadDataWithBaseURL(null, html);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			Eview.setText(R.id.tv_coupon_name, ECoupon.company_name);
			Eview.setText(R.id.tv_introduce, ECoupon.coupon_title);

			Eview.setText(R.id.tv_like, "0");
			// The original price is drawn struck through, next to the current price set below.
			Eview.setText(R.id.tv_price, ECoupon.coupon_price + "").getPaint()
					.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			Eview.setText(R.id.tv_sell_count, "已售: " + ECoupon.sell_num);
			Eview.setText(R.id.tv_price_cureent, ECoupon.coupon_money + "");

			ImageLoadHelper.displayImage(ECoupon.coupon_img, iv_store_img);

			// When opened from order details, a coupon priced at zero or less cannot be bought
			// again.
			if ("F_Order_Details".equals(from)
					&& ECoupon.coupon_money <= 0) {
				Eview.setEnabled(R.id.btn_buy_now, false);
			}

			if (ECoupon.gift_money > 0) {
				Eview.setText(R.id.tv_coupon_present, "可获赠" + ECoupon.gift_money
						+ "元");
				Eview.showView(R.id.rl_present_coupon);
			}

			// With a deductible gift amount the deduction row and its buy area are shown, with the
			// price after deduction; otherwise only the plain buy button is made visible.
			if (ECoupon.can_use_gift_money > 0) {
				Eview.setText(R.id.tv_coupon_cu, "可抵扣"
						+ ECoupon.can_use_gift_money + "元");
				Eview.showView(R.id.rl_cu_coupon);
				Eview.showView(R.id.ll_buy_now);
				Eview.setText(R.id.tv_price_deduction, getMoney(
						ECoupon.coupon_money, ECoupon.can_use_gift_money));
				Eview.setTextColor(R.id.tv_price_cureent, getResources()
						.getColor(R.color.font_coupon_tv));
				Eview.setTextColor(R.id.tv_price_lab, getResources().getColor(
						R.color.font_coupon_tv));
			} else {
				btn_buy_now.setVisibility(View.VISIBLE);
			}

			if (ECoupon.coupon_ext != null && !"".equals(ECoupon.coupon_ext)) {

				try {
					String html = URLDecoder.decode(ECoupon.coupon_ext,
							"utf-8");
					f_CouponDetail.loadDataWithBaseURL(null, html);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			// Stock that is missing or unparseable becomes 0, so any sell_num of zero or more
			// marks the coupon sold out; for example sell_num 5 with coupon_num "5" disables
			// buying.
			int coupon_num = DBCommon.model().toInt(ECoupon.coupon_num, 0);
			
			if (ECoupon.sell_num >= coupon_num) {
				Eview.setEnabled(R.id.btn_buy_now, false);
				Eview.setEnabled(R.id.ll_buy_now, false);
				btn_buy_now.setText("已抢完");
				Eview.setText(R.id.tv_price_deduction, "已抢完");
			}

			tel_num = ECoupon.telephone;

			showData(eDetail.EList);
		}
	}

	/**
	 * Never returns a negative amount: 30 against a deduction of 50 gives "0", while 30 against 10
	 * gives DBCommon's difference of the two as text.
	 */
	public String getMoney(double money, double canUseGifMoney) {
		if (money < canUseGifMoney) {
			return "0";
		}
		return DBCommon.model().sub(money, canUseGifMoney) + "";
	}

	/**
	 * A related coupon opens another instance of this screen; no CheckCanBuy extra is passed, so
	 * its buy button goes straight to toPay.
	 */
	public void CouponItem_click(View v) {
		ViewHolder vHolder = (ViewHolder) v.getTag();
		E_Coupon infos = (E_Coupon) vHolder.Tag;
		Intent intent = new Intent(this, StoreDetailsActivity.class);
		intent.putExtra("F_Name", "F_NearStore");
		intent.putExtra("CouponID", infos.coupon_id);
		startActivity(intent);
	}

	/**
	 * 绑定数据
	 */
	private void showData(List<E_Coupon> cList) {
		// A null or empty list keeps whatever items were already shown.
		if (cList == null || cList.size() < 1) {
			return;
		} else {
			_dList.clear();
			for (int i = 0; i < cList.size(); i++) {
				_dList.add(cList.get(i));
			}
			_Adapter.setShowRating(false);
			_Adapter.notifyDataSetChanged();
			ViewCommon.model().setListViewHeightBasedOnChildren(lv_list);
		}
	}

	public void btn_return_click(View v) {
		backToMainActivity();
	}

	private View menuItem_current = null;// 当前选中的menu

	/**
	 * menu Item 颜色变化
	 */
	private void menuItemChageSelect(View v) {
		// Selecting the item that is already current does nothing; otherwise the new view is
		// selected and the previous one cleared.
		if (menuItem_current == null || v.getId() != menuItem_current.getId()) {
			v.setSelected(true);
			if (menuItem_current != null) {
				menuItem_current.setSelected(false);
			}

			menuItem_current = v;
		}
	}

	public void iv_trOverlay(View v) {
		if (ECoupon != null) {
			Intent intent = new Intent(this, TransitRouteOverlayactivity.class);
			intent.putExtra("address", ECoupon.address);
			intent.putExtra("company_name", ECoupon.company_name);
			intent.putExtra("company_id", ECoupon.company_id);
			intent.putExtra("lat", ECoupon.lat);
			intent.putExtra("lng", ECoupon.lng);
			startActivity(intent);
		}
	}

	public void meun_item_click(View v) {
		menuItemChageSelect(v);
		// Each menu item scrolls the page to a section's top offset; the store-watch item scrolls
		// to just below the coupon-detail block.
		switch (v.getId()) {
		case R.id.ll_sm_coupon_more:
			int top = lv_list.getTop();
			sv_contains.scrollTo(0, top);
			break;
		case R.id.ll_sm_store_info:
			top = ll_coupoon_detail.getTop();
			sv_contains.scrollTo(0, top);
			break;
		case R.id.ll_sm_watch_store:
			top = ll_coupoon_detail.getTop();
			top = top + ll_coupoon_detail.getHeight();
			sv_contains.scrollTo(0, top);
			break;
		default:

			break;
		}
	}

	public void showMsg(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void iv_call_click(View v) {
		// An empty number shows a toast instead of starting a call.
		if (DBCommon.model().isNullOrEmpty(tel_num)) {
			showMsg("号码为空.");
		} else {
			StartCommon.model().startCall(StoreDetailsActivity.this, tel_num);
		}
	}

	private void showMessage(String msg) {
		DialogCommon.model().DialogSureBuild(StoreDetailsActivity.this, msg,
				3, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}

	public void btn_buy_now_click(View v) {
		// With CheckCanBuy the server must approve first and the handler's 18001 branch calls
		// toPay; without it the order screen opens directly.
		if (CheckCanBuy) {
			if (checkLogin()) {
				buyRequest(true);
				rMich.checkCanBuy(CouponID);
			}
		} else {
			toPay();
		}
	}

	/**
	 * 检查登录
	 */
	private boolean checkLogin() {
		// A user who is not logged in is sent to the login screen, this screen is closed and false
		// is returned, so no check request is sent.
		boolean isLogin = _shareUser.isLogin();
		if (isLogin) {
		} else {
			goToLogin();
		}
		return isLogin;
	}

	private void goToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	private void toPay() {
		// 详情尚未加载完成时无法下单
		if (ECoupon == null) {
			return;
		}
		Intent intent = new Intent(this, OrderAddActivity.class);
		intent.putExtra("Name", ECoupon.coupon_title);
		// The order always starts with a quantity of one; the buy limit is passed so the order
		// screen can apply it.
		intent.putExtra("Count", 1);
		intent.putExtra("Price", ECoupon.coupon_money);
		intent.putExtra("CouponMoney", ECoupon.coupon_price);
		intent.putExtra("gift_money", ECoupon.gift_money);
		intent.putExtra("can_use_gift_money", ECoupon.can_use_gift_money);
		intent.putExtra("coupon_buy_limit", ECoupon.coupon_buy_limit);
		intent.putExtra("Coupon_Id", ECoupon.id);
		intent.putExtra("F_Name", from);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both request objects and the view helper are released when the screen is destroyed.
		rCoupon.destory();
		rMich.destory();
		Eview.dispose();
	}

	private void backToMainActivity() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The back key is handled here and closes the screen, the same as the return button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
