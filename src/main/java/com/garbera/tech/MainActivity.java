/*
 * Main screen that swaps three fragments (home, coupons, me) into one container, chosen by the
 * numeric tag of the tapped menu view. On creation it clears the stored TCP address, requests
 * member details when a token exists, opens the home tab after a short delay, checks for updates
 * and starts a location lookup. Handlers wired from layouts open other screens with extras taken
 * from view tags. Back must be pressed twice within three seconds to exit, which sends an H006
 * packet over TCP with the saved user id and name and then ends the process.
 */
package com.garbera.tech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.control.DialogCommon;
import com.ralvetro.DBCommon;
import com.ralvetro.SharePreHelper;
import com.ralvetro.SharePreUser;
import com.ralvetro.ViewHolder;
import com.garbera.base.BaseFragmentActivity;
import com.garbera.cashvoucher.HairCashVoucherActivity;
import com.garbera.cashvoucher.IndustryActivity;
import com.garbera.cashvoucher.MovieActivity;
import com.garbera.cashvoucher.SearchActivity;
import com.garbera.entityjson.E_CouponInfo;
import com.garbera.entityjson.E_StoreFamous;
import com.garbera.external.service.FieldHolds;
import com.garbera.hairguide.HairSiftActivity;
import com.garbera.hairguide.MichShowPageActivity;
import com.garbera.hairguide.StoreDetailsActivity;
import com.garbera.hairguide.StoreNearNewActivity;
import com.garbera.hairguide.TideActivity;
import com.garbera.location.ILocaListener;
import com.garbera.location.ILocation;
import com.garbera.my.MyOrderDetailActivity;
import com.garbera.request.R_Member;
import com.garbera.tcp.Pack;
import com.garbera.tcp.TcpCommand;
import com.network.common.EntityBase;
import com.network.common.HttpUtils_2;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import dalvik.system.VMReleaseHead;

public class MainActivity extends BaseFragmentActivity {

	private LinearLayout ll_menu, ll_mmenu_cash_voucher, ll_mmenu_home;
	/**
	 * Fragments are created on first selection and reused afterwards, so switching tabs keeps each
	 * one's instance.
	 */
	private Fragment frag_Home;
	private F_CashVoucher frag_CashVoucher;
	private Fragment frag_Me;
	private SharePreUser _shareUser;
	private ILocation location;
	private R_Member rMember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_start_main);
		VMReleaseHead.release();
		// Empties "tcpIP" in the "MeiQv" store; exit later reads this key as the TCP target
		// address.
		new FieldHolds(this, "MeiQv").saveString("tcpIP", "");
		ll_menu = (LinearLayout) findViewById(R.id.ll_main_menu);
		ll_mmenu_cash_voucher = (LinearLayout) findViewById(R.id.ll_mmenu_cash_voucher);
		ll_mmenu_home = (LinearLayout) findViewById(R.id.ll_mmenu_home);
		_shareUser = SharePreUser.model_2(this);
		from = getIntent().getStringExtra("from");
		rMember = new R_Member(this, requestHandler);
		String token = _shareUser.getToken();
		// Member details are requested only for a non-empty token; the reply is handled by
		// requestHandler, which caches it in the user preferences.
		if (!DBCommon.model().isNullOrEmpty(token)) {
			rMember.getMemberDetails();
		}
		// Posting to the handler runs the home selection 100 ms later on the main thread, after
		// onCreate has returned.
		handle.postDelayed(new Runnable() {

			@Override
			public void run() {
				main_menu_click(ll_mmenu_home);
			}
		}, 100);

		// 友盟检测更新
		UmengUpdateAgent.update(this);
		location = new BaiduLoactaion(this);
		location.start();

		if (HttpUtils_2.isTestingEnvironment()) {
			DialogCommon.model().DialogSureBuild(this, "您当前正在使用测试接口.", null);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		from = intent.getStringExtra("from");
		// Only a "service" origin returns to home; if home is already selected, main_menu_click
		// returns without doing anything.
		if ("service".equals(from)) {
			main_menu_click(ll_mmenu_home);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		rMember.destory();
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void show(String message, int time) {
		Toast.makeText(this, message, time).show();
	}

	/**
	 * The menu view that is currently highlighted; used both to clear its selection and to ignore
	 * taps on the active tab.
	 */
	private View lastSelectView = null;
	/**
	 * True during the three second window after the first back press; a second press within it
	 * exits.
	 */
	private boolean exitBool = false;
	private Handler exitHandle = new Handler();
	private Handler handle = new Handler();

	private void setSelect(View view) {
		if (lastSelectView != null) {
			lastSelectView.setSelected(false);
		}
		view.setSelected(true);
		lastSelectView = view;
	}

	/**
	 * Also wired from the layout. The view must be a LinearLayout whose tag parses as an int; "0",
	 * "1" and "2" pick home, coupons and me, while any other number only changes the highlight. A
	 * non-numeric or missing tag throws before any fragment is chosen. Example: tag "1" creates or
	 * reuses the coupon fragment, turns on its coupon amount and replaces the container content
	 * with it.
	 */
	public void main_menu_click(View view) {
		if (lastSelectView != null) {
			// Comparing ids stops a tap on the active tab from rebuilding the same fragment.
			if (view.getId() == lastSelectView.getId()) {
				return;
			}
		}
		setSelect(view);
		LinearLayout ll_item = (LinearLayout) view;
		String itemIndex = ll_item.getTag().toString();
		int currentIndex = Integer.parseInt(itemIndex);
		Fragment fragment = null;
		switch (currentIndex) {
		case 0:
			if (frag_Home == null) {
				frag_Home = new F_Home();
			}
			fragment = frag_Home;
			break;
		case 1:
			if (frag_CashVoucher == null) {
				frag_CashVoucher = new F_CashVoucher();
			}
			// Applied on every selection of the coupon tab, not only when the fragment is first
			// created.
			frag_CashVoucher.setShowCouponMoney(true);
			fragment = frag_CashVoucher;
			break;
		case 2:
			if (frag_Me == null) {
				frag_Me = new F_Me();
			}
			fragment = frag_Me;
			break;
		default:
			break;
		}

		if (fragment != null) {
			FragmentTransaction ftrans = getSupportFragmentManager()
					.beginTransaction();
			// replace removes the fragment currently in the container before adding the chosen
			// one.
			ftrans.replace(R.id.ll_main_contains, fragment);
			ftrans.commit();
		}
	}

	/**
	 * Starts the launcher home screen in a new task, which puts this app in the background without
	 * finishing it.
	 */
	public static void backToHome(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		context.startActivity(intent);
	}

	/**
	 * The tapped view's tag must be a ViewHolder whose Tag holds an E_StoreFamous; its coupon id
	 * and a fixed source name go to the store details screen.
	 */
	public void store_famous_click(View v) {
		ViewHolder vHolder = (ViewHolder) v.getTag();
		E_StoreFamous infos = (E_StoreFamous) vHolder.Tag;
		Intent intent = new Intent(this, StoreDetailsActivity.class);
		intent.putExtra("F_Name", "F_StoreFamous");
		intent.putExtra("CouponID", infos.coupon_id);
		startActivity(intent);
	}

	public void search_click(View view) {
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
	}

	/**
	 * Like store_famous_click, but expects an E_CouponInfo and passes its order number.
	 */
	public void My_Coupon_Item_click(View view) {
		ViewHolder vHolder = (ViewHolder) view.getTag();
		E_CouponInfo infos = (E_CouponInfo) vHolder.Tag;
		Intent intent = new Intent(this, MyOrderDetailActivity.class);
		intent.putExtra("order_num", infos.order_num);
		startActivity(intent);
	}

	public void Cash_Voucher_Item_click(View view) {

	}

	private String from = "";
	private boolean play = false;

	/**
	 * The five industry tiles share one screen and pass the tapped view's id as IndustryID so that
	 * screen can tell which tile opened it.
	 */
	public void home_click(View v) {
		switch (v.getId()) {
		case R.id.ll_mitem_meirong:
		case R.id.ll_mitem_meijia:
		case R.id.ll_mitem_lavipeditum:
		case R.id.ll_mitem_sauna:
		case R.id.ll_mitem_fitness:
			Intent intent = new Intent(this, IndustryActivity.class);
			intent.putExtra("IndustryID", v.getId());
			startActivity(intent);
			break;
		case R.id.ll_mitem_tide:// 潮
			Intent intent_tide = new Intent(this, TideActivity.class);
			startActivity(intent_tide);
			break;
		case R.id.ll_mitem_hair_cashvoucher:// hair cashvoucher
			Intent intent_cashv = new Intent(this, HairCashVoucherActivity.class);
			startActivity(intent_cashv);
			break;
		case R.id.ll_mitem_hairdress:
			// 去头发
			Intent intent_hair = new Intent(this, StoreNearNewActivity.class);
			startActivity(intent_hair);
			break;
		case R.id.ll_mitem_day_coupon:
			Intent intent_michShow = new Intent(this, MichShowPageActivity.class);
			startActivity(intent_michShow);
			break;
		case R.id.tv_coupon_help:
			// 购券帮助
			Intent intent_couponHelp = new Intent(this, CouponUseHelpActivity.class);
			startActivity(intent_couponHelp);
			break;
		case R.id.ll_mitem_hair_sift:
			// 头型筛选
			Intent intent_siftHair = new Intent(this, HairSiftActivity.class);
			startActivity(intent_siftHair);
			break;
		case R.id.ll_mitem_movie:// 电影
			Intent intent_movie = new Intent(this, MovieActivity.class);
			startActivity(intent_movie);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics and push sessions are resumed here and paused in onPause, keeping each pair
		// balanced.
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	/**
	 * Example: the first back press sets exitBool, shows a toast and returns true, so the activity
	 * stays open; a runnable clears the flag 3000 ms later. A second press inside that window
	 * calls exit. Keys other than back go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && exitBool) {
			System.out.println("onKeyDown  exiting");
			exit();
			b = super.onKeyDown(keyCode, event);
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && !exitBool) {
			exitBool = true;
			// A duration of 0 equals Toast.LENGTH_SHORT.
			show("再按一次退出.", 0);
			exitHandle.postDelayed(new Runnable() {

				@Override
				public void run() {
					exitBool = false;
					System.out.println("onKeyDown  click return exit:false");
				}
			}, 3000);
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Sends an H006 packet with the stored user id and name to the address kept under "tcpIP",
	 * then finishes the activity and stops the process with System.exit(0).
	 */
	private void exit() {
		/**
		 * 客侧，即用户退出；
		 */
		FieldHolds Util = new FieldHolds(this, "MeiQv");
		// The user id and name come from SharePreHelper through loadP and are null when they were
		// never saved.
		Pack pack3 = new Pack(loadP("user_id"), loadP("user_name"), null, null);
		TcpCommand.send("H006", pack3, Util.getString("tcpIP", ""), null);
		finish();
		System.exit(0);
		Util.saveString("playing", "");
		Util.saveString("H002", "");
		Pack pack4 = new Pack(loadP("user_id"), loadP("user_name"), null, null);
		TcpCommand.send("H006", pack4, Util.getString("tcpIP", ""), null);
		Toast.makeText(this, "退出播放视频.", Toast.LENGTH_SHORT).show();
		play = true;
		finish();
	}

	private SharePreHelper sharePreHelper;

	/**
	 * The helper is created lazily and shared by loadP and saveP; a missing key returns null.
	 */
	private String loadP(String key) {
		if (sharePreHelper == null) {
			sharePreHelper = new SharePreHelper(this);
		}
		return sharePreHelper.getString(key, null);
	}

	private void saveP(String key, String value) {
		if (sharePreHelper == null) {
			sharePreHelper = new SharePreHelper(this);
		}
		sharePreHelper.putString(key, value);
	}

	private ILocaListener gListener = new ILocaListener() {

		@Override
		public void onSuccess(String detailAddress, double lat, double lng) {

		}
	};
	/**
	 * On a successful reply with resultStatus set, the member detail text is cached and the reload
	 * flag cleared; on failure or a null result the cached details are left unchanged.
	 */
	private RequestHandler requestHandler = new RequestHandler() {

		@Override
		public void onSuccess(int code, Object obj, HttpResponseParam param) {
			EntityBase entity = (EntityBase) obj;
			if (entity != null && entity.resultStatus) {
				_shareUser.setMemberDetailText(entity.info);
				_shareUser.setMemberDetailReload(false);
			}
		}

		@Override
		public void onFailure(int code, String msg, HttpResponseParam param) {

		}
	};
}
