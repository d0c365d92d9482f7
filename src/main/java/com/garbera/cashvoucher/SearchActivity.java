/*
 * Screen that searches coupons by a typed keyword and shows the results in a pull-to-refresh list,
 * twelve rows per page. A search can start from the keyboard's search action, the Enter key, the
 * search button or a pull-down. Each search reads the keyword, clears the list and requests page
 * 1, while a pull-up requests the next page with the same keyword. Replies reach requestHandler
 * and then showData, which appends rows, and every path ends in refreshFinish, which stops the
 * refresh spinner and rolls the page back when a load fails or comes back empty. Tapping a row
 * opens StoreDetailsActivity for that coupon.
 */
package com.garbera.cashvoucher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.control.BannerViewOne;
import com.control.BannerViewOneAdapter;
import com.ralvetro.DBCommon;
import com.ralvetro.SharePreHelper;
import com.ralvetro.ViewE;
import com.garbera.adapter.CompanyCIndustryAdapter;
import com.garbera.base.BaseFragmentActivity;
import com.garbera.entityjson.E_Coupon;
import com.garbera.hairguide.StoreDetailsActivity;
import com.garbera.request.R_Coupon;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import dalvik.system.VMReleaseHead;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseFragmentActivity {
	private ViewE Eview;

	private BannerViewOne bv_bannar;
	private BannerViewOneAdapter bannerAdp;
	private List<BannerViewOneAdapter.BannerItem> bannerList;
	private LinearLayout ll_bv_guide;
	private EditText et_search_word;

	/**
	 * 用于缓存列表的Tag标识
	 */
	@SuppressWarnings("unused")
	private String _ListUpdateTime = SearchActivity.class.getName() + "_list_date";

	@SuppressWarnings("unused")
	private String location_lat, Location_lng;

	/**
	 * Page is 1-based and perPage is the page size sent with every request, so page 3 asks for
	 * rows 25 to 36.
	 */
	private int Page = 1;
	private int perPage = 12;

	private PullToRefreshListView _pListView;
	private ListView _ListView;
	private CompanyCIndustryAdapter _Adapter;
	private List<E_Coupon> _dList = new ArrayList<E_Coupon>();

	private int _trade = 0;

	private R_Coupon rCoupon;
	private SharePreHelper shareH;
	/**
	 * Set true by a pull-up and false by any new search; refreshFinish reads it to decide whether
	 * a failed or empty load undoes the Page increment.
	 */
	private boolean _nextPage = false;
	/**
	 * Captured only by search(); pull-up pages reuse it instead of rereading the text field, so
	 * typing after a search does not change what later pages fetch.
	 */
	private String keyWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_search);

		VMReleaseHead.release();

		Eview = new ViewE(getWindow());

		// initial() must run first, because initialValue() attaches listeners to the edit box and
		// list view that initial() looks up.
		initial();
		initialValue();
	}

	private void initial() {
		ll_bv_guide = (LinearLayout) Eview.get(R.id.ll_bv_guide);
		et_search_word = (EditText) Eview.get(R.id.et_search_word);

		_pListView = (PullToRefreshListView) Eview.get(R.id.lv_list);
		_ListView = _pListView.getRefreshableView();

		_Adapter = new CompanyCIndustryAdapter(this, _dList);
		_Adapter.setShowRating(false);
		_ListView.setAdapter(_Adapter);
		_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter index is the list position minus one, so the first data row
				// (position 1) maps to item 0; position 0 is not a data row.
				E_Coupon item = (E_Coupon) _Adapter.getItem(position - 1);
				Intent intent = new Intent(SearchActivity.this, StoreDetailsActivity.class);
				// Rows opened from this list pass "F_Industry", while CouponItem_click passes
				// "F_Search" for the same kind of coupon.
				intent.putExtra("F_Name", "F_Industry");
				intent.putExtra("CouponID", item.coupon_id);
				startActivity(intent);
			}
		});
	}

	private void initialValue() {
		rCoupon = new R_Coupon(this, requestHandler);
		shareH = new SharePreHelper(this);

		et_search_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideInput();
					search();
				}
				// Returning false leaves the keyboard's own handling of the action in place after
				// the search starts.
				return false;
			}
		});

		_trade = 0;
		// Appends the trade value to the cache tag, so with _trade at 0 the tag ends in
		// "_list_date0".
		_ListUpdateTime += _trade;

		_pListView.setOnRefreshListener(rListener);
		// BOTH enables pull-down, which restarts the search, and pull-up, which loads the next
		// page.
		_pListView.setMode(PullToRefreshBase.Mode.BOTH);

		et_search_word.setFocusable(true);
		et_search_word.setFocusableInTouchMode(true);
		// Focus goes to the keyword box so the user can type at once.
		et_search_word.requestFocus();
	}

	@SuppressWarnings("unused")
	private void initialBanner() {
		bannerList = new ArrayList<BannerViewOneAdapter.BannerItem>();
		BannerViewOneAdapter.BannerItem bitem = new BannerViewOneAdapter.BannerItem();
		bitem.ResID = R.drawable.i_ad_meirong01;
		bannerList.add(bitem);

		bv_bannar = (BannerViewOne) findViewById(R.id.bv_bannar);
		bv_bannar.initial(this, 4000);
		bannerAdp = new BannerViewOneAdapter(this, bannerList);
		bv_bannar.setAdapter(bannerAdp, bannerList.size());
		bv_bannar.setMyOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * comp is true when rows arrived. Example: pulling up from page 2 makes Page 3; if that load
	 * fails, _nextPage is true, so Page goes back to 2 and the next pull-up asks for page 3 again.
	 */
	private void refreshFinish(boolean comp) {
		if (Page == 1 && !comp) {
			// The info panel appears only when the first page fails or is empty, and never for a
			// failed later page.
			Eview.showView(R.id.ll_show_info);
		}

		if (_nextPage)
			Page = comp ? Page : Page - 1;
		_pListView.onRefreshComplete();
	}

	/**
	 * 下拉列表刷新监听器
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> rListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down resets paging, and search() then rereads the keyword and clears the list.
			Page = 1;
			_nextPage = false;

			search();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Page is raised before the request; refreshFinish lowers it again if the page comes
			// back empty or fails.
			Page++;
			_nextPage = true;

			requestData();
		}
	};

	/**
	 * 按钮事件处理
	 * 
	 * @param v
	 */
	public void search_click(View v) {
		hideInput();
		search();
	}

	/**
	 * With an empty keyword it shows a toast and only ends the refresh, leaving the current list
	 * and Page untouched.
	 */
	private void search() {
		keyWord = et_search_word.getText().toString();
		_nextPage = false;
		if (DBCommon.model().isNullOrEmpty(keyWord)) {
			showMsg("请输入搜索关键词!");
			refreshFinish(false);
			return;
		}

		Eview.hideView(R.id.ll_show_info);

		// Old rows are cleared before the request so a new search never shows results from an
		// earlier keyword.
		_dList.clear();
		_Adapter.notifyDataSetChanged();

		Page = 1;
		// Shows the refresh indicator by code, because this search did not start from a pull
		// gesture.
		_pListView.showRefreshState();
		requestData();
	}

	/**
	 * 请求服务器数据
	 */
	public void requestData() {
		// The reply is not returned here; it goes to requestHandler, which was passed to R_Coupon
		// when it was built.
		rCoupon.getCouponMoneyListSingle(_trade, 0, location_lat, Location_lng, Page, perPage, "1", keyWord);
	}

	/**
	 * 填充数据
	 * 
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	private void showData(Object obj) {
		List<E_Coupon> cList = (ArrayList<E_Coupon>) obj;

		// A null or empty page counts as a failure, so paging rolls back and page 1 shows the info
		// panel.
		if (cList == null || cList.size() < 1) {
			refreshFinish(false);
			return;
		}

		// Called with true before the rows are added, so Page keeps its new value.
		refreshFinish(true);

		// Page 1 replaces the list, and any later page is appended after the rows already shown.
		if (Page == 1)
			_dList.clear();

		for (int i = 0; i < cList.size(); i++) {
			_dList.add(cList.get(i));
		}

		_Adapter.setShowRating(false);
		_Adapter.notifyDataSetChanged();
	}

	private RequestHandler requestHandler = new RequestHandler() {

		@Override
		public void onSuccess(int code, Object result, HttpResponseParam header) {
			EntityBase rData = (EntityBase) result;
			// A reply whose resultStatus is false is treated like an empty page.
			if (rData != null && rData.resultStatus == true) {
				showData(rData.list.obj);
			} else {
				refreshFinish(false);
			}
		}

		@Override
		public void onFailure(int code, String msg, HttpResponseParam httpResponseParam) {
			// The failure message is shown as a toast before paging is rolled back.
			showMsg(msg);
			refreshFinish(false);
		}

	};

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void CouponItem_click(View v) {
		hideInput();
		E_Coupon infos = (E_Coupon) v.getTag();
		Intent intent = new Intent(this, StoreDetailsActivity.class);
		intent.putExtra("F_Name", "F_Search");
		intent.putExtra("CouponID", infos.coupon_id);
		startActivity(intent);
	}

	public void hideInput() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (getCurrentFocus() != null)
			im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void btn_return_click(View v) {
		backToMainActivity();
	}

	private void backToMainActivity() {
		hideInput();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Eview.dispose();
		// Releases the view helper and the request object when the screen is destroyed.
		rCoupon.destory();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Enter starts a search but still passes the event to the superclass; Back closes the
		// screen and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			hideInput();
			search();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
