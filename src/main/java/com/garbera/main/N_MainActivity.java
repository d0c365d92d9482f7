/*
 * Hosts the three bottom-menu tabs and swaps the home, cash-voucher and personal fragments into
 * one container as menu items are tapped. Public click handlers that take the tapped View open the
 * store detail, search, order and category screens. onCreate fetches member details when a login
 * token exists, starts Baidu location, checks for updates with Umeng and selects the home tab
 * after a short delay. A back press must be repeated within three seconds to exit, which sends an
 * H006 command over TCP and ends the process.
 */
package com.garbera.main;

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
import com.garbera.cashvoucher.SearchActivity;
import com.garbera.entityjson.E_CouponInfo;
import com.garbera.entityjson.E_StoreFamous;
import com.garbera.external.service.FieldHolds;
import com.garbera.hairguide.MichShowPageActivity;
import com.garbera.hairguide.StoreDetailsActivity;
import com.garbera.hairguide.StoreNearNewActivity;
import com.garbera.location.ILocaListener;
import com.garbera.location.ILocation;
import com.garbera.my.MyOrderDetailActivity;
import com.garbera.request.R_Member;
import com.garbera.tcp.Pack;
import com.garbera.tcp.TcpCommand;
import com.garbera.tech.BaiduLoactaion;
import com.garbera.tech.F_CashVoucher;
import com.garbera.tech.F_Me;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.HttpUtils_2;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import dalvik.system.VMReleaseHead;

public class N_MainActivity extends BaseFragmentActivity {

	private Fragment frag_Home, frag_Me;
	private F_CashVoucher frag_CashVoucher;
	private LinearLayout ll_menu, ll_mmenu_cash_voucher, ll_mmenu_home;

	private boolean exitBool = false;
	private Handler exitHandle = new Handler();
	private Handler handle = new Handler();

	private String from = "";

	private boolean play = false;
	private SharePreUser _shareUser;

	private ILocation location;
	private ILocaListener gListener = new ILocaListener() {

		@Override
		public void onSuccess(String detailAddress, double lat, double lng) {
		}
	};

	private R_Member rMember;

	private SharePreHelper sharePreHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_start_main_n);
		VMReleaseHead.release();

		// Clears the stored "tcpIP" value under the "MeiQv" store at each launch; exit() later
		// reads this key as its TCP target.
		new FieldHolds(this, "MeiQv").saveString("tcpIP", "");
		ll_menu = (LinearLayout) findViewById(R.id.ll_main_menu);
		ll_mmenu_cash_voucher = (LinearLayout) findViewById(R.id.ll_mmenu_cash_voucher);
		ll_mmenu_home = (LinearLayout) findViewById(R.id.ll_mmenu_home);

		_shareUser = SharePreUser.model_2(this);
		from = getIntent().getStringExtra("from");
		rMember = new R_Member(this, requestHandler);

		// Member details are requested only when the saved token is non-empty, and requestHandler
		// stores the response.
		String token = _shareUser.getToken();
		if (!DBCommon.model().isNullOrEmpty(token)) {
			rMember.getMemberDetails();
		}

		// The first tab selection is posted 100 ms later on the handler instead of running inside
		// onCreate.
		handle.postDelayed(new Runnable() {

			@Override
			public void run() {
				main_menu_click(ll_mmenu_home);
			}
		}, 100);

		UmengUpdateAgent.update(this);

		location = new BaiduLoactaion(this);
		location.start();

		if(HttpUtils_2.isTestingEnvironment()){
			DialogCommon.model().DialogSureBuild(this, "您当前正在使用测试接口.", null);
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		from = intent.getStringExtra("from");

		// Only the "service" extra returns to the home tab, and main_menu_click ignores it if home
		// is already selected.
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
		Toast.makeText(N_MainActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	private void show(String message, int time) {
		Toast.makeText(N_MainActivity.this, message, time).show();
	}

	/********************************/
	// main
	private View lastSelectView = null;

	/**
	 * Exactly one menu item stays selected: the previous one is cleared before the new one is
	 * marked.
	 */
	private void setSelect(View view) {
		if (lastSelectView != null) {
			lastSelectView.setSelected(false);
		}

		view.setSelected(true);
		lastSelectView = view;
	}

	public void main_menu_click(View view) {
		// Tapping the item that is already selected does nothing, so its fragment is not replaced
		// again.
		if (lastSelectView != null) {
			if (view.getId() == lastSelectView.getId()) {
				return;
			}
		}

		setSelect(view);
		LinearLayout ll_item = (LinearLayout) view;
		// The item's tag must hold a decimal index: 0 for home, 1 for cash voucher, 2 for me. A
		// non-numeric tag makes parseInt throw, and any other number selects the item but swaps no
		// fragment.
		String itemIndex = ll_item.getTag().toString();
		int currentIndex = Integer.parseInt(itemIndex);

		Fragment fragment = null;
		switch (currentIndex) {
		case 0:
			// Fragments are created on first use and then reused, so each tab keeps one instance
			// across switches.
			if (frag_Home == null) {
				frag_Home = new N_F_Home();
			}
			fragment = frag_Home;
			break;
		case 1:
			if (frag_CashVoucher == null) {
				frag_CashVoucher = new F_CashVoucher();
			}
			// setShowCouponMoney(true) is applied on every switch to this tab, not only when the
			// fragment is created.
			frag_CashVoucher.setShowCouponMoney(true);
			fragment = frag_CashVoucher;
			break;
		case 2:
			if (frag_Me == null) {
				frag_Me = new F_Me();
			}
			fragment = frag_Me;
			break;
		}

		if (fragment != null) {
			FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
			ftrans.replace(R.id.ll_main_contains, fragment);
			ftrans.commit();
		}

	}

	/********************************/
	/**
	 * back to Home
	 */
	public static void backToHome(Context context) {
		Intent intent = new Intent("android.intent.action.MAIN");
		// FLAG_ACTIVITY_NEW_TASK lets this start from any Context, not only from an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory("android.intent.category.HOME");
		context.startActivity(intent);
	}

	/**
	 * 精选商铺点击
	 *
	 * @param v
	 */
	public void store_famous_click(View v) {
		// The tapped view's tag is a ViewHolder whose Tag field holds the store. Its coupon_id is
		// passed as "CouponID", and "F_Name" marks the source list.
		ViewHolder vHolder = (ViewHolder) v.getTag();
		E_StoreFamous infos = (E_StoreFamous) vHolder.Tag;

		Intent intent = new Intent(N_MainActivity.this, StoreDetailsActivity.class);
		intent.putExtra("F_Name", "F_StoreFamous");
		intent.putExtra("CouponID", infos.coupon_id);
		startActivity(intent);
	}

	/**
	 * 搜索
	 *
	 * @param view
	 */
	public void search_click(View view) {
		Intent intent = new Intent(N_MainActivity.this, SearchActivity.class);
		startActivity(intent);
	}

	/**
	 * 我的优惠券点击
	 *
	 * @param view
	 */
	public void My_Coupon_Item_click(View view) {
		ViewHolder vHolder = (ViewHolder) view.getTag();
		E_CouponInfo infos = (E_CouponInfo) vHolder.Tag;

		Intent intent = new Intent(N_MainActivity.this, MyOrderDetailActivity.class);
		intent.putExtra("order_num", infos.order_num);
		startActivity(intent);
	}

	/**
	 * 优惠卡点击
	 *
	 * @param view
	 */
	public void Cash_Voucher_Item_click(View view) {
	}

	public void home_click(View v) {
		switch (v.getId()) {
		// Five category items share one destination; only ll_mitem_hairdress opens
		// StoreNearNewActivity.
		case R.id.ll_mitem_meijia:
		case R.id.ll_mitem_lavipeditum:
		case R.id.ll_mitem_sauna:
		case R.id.ll_mitem_fitness:
		case R.id.ll_mitem_day_coupon:
			Intent intent2 = new Intent(this, MichShowPageActivity.class);
			startActivity(intent2);
			break;

		case R.id.ll_mitem_hairdress:
			Intent intent = new Intent(this, StoreNearNewActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**********************/
	/**
	 * 统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics and JPush are told of each resume here and of each pause in onPause, so
		// the two calls must stay paired.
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
	 * 两次退出
	 */
	// 按键：实现两次退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: the first back press sets exitBool, shows a toast with duration 0
		// (Toast.LENGTH_SHORT) and consumes the key. A second press within 3000 ms calls exit();
		// otherwise the runnable resets exitBool.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && exitBool) {
			System.out.println("onKeyDown  exiting");
			exit();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && !exitBool) {
			exitBool = true;
			show("再按一次退出.", 0);
			exitHandle.postDelayed(new Runnable() {

				@Override
				public void run() {
					exitBool = false;
					System.out.println("onKeyDown  click return exit:false");
				}
			}, 3000);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		FieldHolds Util = new FieldHolds(N_MainActivity.this, "MeiQv");

		// The pack carries user_id and user_name read through loadP, null when absent, and is sent
		// to whatever address is saved under "tcpIP".
		Pack pack3 = new Pack(loadP("user_id"), loadP("user_name"), null, null);

		TcpCommand.send("H006", pack3, Util.getString("tcpIP", ""), null);

		finish();
		System.exit(0);

		Util.saveString("playing", "");
		Util.saveString("H002", "");

		Pack pack4 = new Pack(loadP("user_id"), loadP("user_name"), null, null);
		TcpCommand.send("H006", pack4, Util.getString("tcpIP", ""), null);

		Toast.makeText(N_MainActivity.this, "退出播放视频.", Toast.LENGTH_SHORT).show();
		play = true;
		finish();
	}

	/**
	 * SharePreHelper is created lazily on the first read or write, and missing keys read as null.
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

	private RequestHandler requestHandler = new RequestHandler() {

		@Override
		public void onSuccess(int code, Object obj, HttpResponseParam param) {
			// Every success is cast to EntityBase regardless of code. Only a true resultStatus
			// stores info as the member detail text and clears the reload flag.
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
