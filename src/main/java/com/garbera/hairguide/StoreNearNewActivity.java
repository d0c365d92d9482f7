/*
 * Shows a paged, pull-to-refresh expandable list of coupons near the device, fetched through
 * R_Coupon with the current coordinates. onCreate finds the views and wires click handlers, then
 * initialValue starts location lookup and sends the first request. Pulling down resets Page to 1
 * and pulling up advances it. Every response goes through requestHandler into showData, which
 * replaces the list on page 1 and appends on later pages. refreshFinish ends the refresh animation
 * and steps Page back when a load-more fails or returns nothing. Tapping a group or child opens
 * StoreDetailsActivity with that coupon's id.
 */
package com.garbera.hairguide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetro.DBCommon;
import com.garbera.adapter.CompanyCouponAdapterExpand;
import com.garbera.base.BaseFragmentActivity;
import com.garbera.entityjson.E_Coupon;
import com.garbera.entityjson.E_CouponList;
import com.garbera.request.R_Coupon;
import com.garbera.tech.LocationView;
import com.garbera.tech.Mapactivity;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshExpandableListView;

import dalvik.system.VMReleaseHead;

import java.util.ArrayList;
import java.util.List;

public class StoreNearNewActivity extends BaseFragmentActivity implements View.OnClickListener {

	private final String TAG = StoreNearNewActivity.class.getSimpleName();

	private CompanyCouponAdapterExpand _Adapter;
	private ExpandableListView _ListView;
	private PullToRefreshExpandableListView _pListView;
	private LocationView lv_location;
	/**
	 * Page is 1-based and is the page the next request asks for. The refresh listener moves it and
	 * refreshFinish may roll it back. perPage is the page size sent with every request.
	 */
	private int Page = 1;
	private int perPage = 8;

	private R_Coupon rCoupon;
	/**
	 * Backing list shared with the adapter; it is changed in place and then announced with
	 * notifyDataSetChanged, so it must not be reassigned.
	 */
	private List<E_CouponList> _dList = new ArrayList<E_CouponList>();
	
	private TextView tv_title;
	
	private int _trade = 1;
	/**
	 * These keep the last coordinates seen by requestData; before any successful fix they are
	 * still null when sent.
	 */
	private String location_lat;
	private String Location_lng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_hg_store_near_new);
		
		VMReleaseHead.release();

		initial();
		initialValue();
	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		_pListView = (PullToRefreshExpandableListView) findViewById(R.id.ptlv_list);
		_ListView = _pListView.getRefreshableView();
		
		// A null indicator removes the default expand arrow from group rows.
		_ListView.setGroupIndicator(null);
		
		_Adapter = new CompanyCouponAdapterExpand(this, _dList);
		_Adapter.setShowRating(false);

		_ListView.setAdapter(_Adapter);

		lv_location = (LocationView) findViewById(R.id.lv_location);

		_ListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				E_Coupon item = _Adapter.getCoupon(groupPosition);
				Intent intent = new Intent(StoreNearNewActivity.this, StoreDetailsActivity.class);
				intent.putExtra("F_Name", "F_NearStore");
				intent.putExtra("CouponID", item.coupon_id);
				startActivity(intent);
				// Returning true consumes the click, so tapping a group opens details instead of
				// expanding it; expansion happens through show_more_click.
				return true;
			}
		});
		
		_ListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				E_Coupon item = _Adapter.getCoupon(groupPosition,childPosition);
				Intent intent = new Intent(StoreNearNewActivity.this, StoreDetailsActivity.class);
				intent.putExtra("F_Name", "F_NearStore");
				intent.putExtra("CouponID", item.coupon_id);
				startActivity(intent);
				// Returning false leaves the event to the list's default handling after details
				// are opened.
				return false;
			}
		});
	}

	@SuppressLint("NewApi")
	public void show_more_click(View v) {
		if (v.getTag() != null) {
			int groupPosition = DBCommon.model().toInt(
					v.getTag().toString());

			 if (Build.VERSION.SDK_INT >= 14) {
		            _ListView.expandGroup(groupPosition, true);
		        }else {
		        	_ListView.expandGroup(groupPosition);
		        }

		}
	}

	private void initialValue() {
		tv_title.setText(R.string.mitem_hairstore_near);
		lv_location.load(this);
		lv_location.getLocation();//手工调用定位
		rCoupon = new R_Coupon(this, requestHandler);
		_pListView.setOnRefreshListener(rListener);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		_pListView.setMode(PullToRefreshBase.Mode.BOTH);
		_pListView.showRefreshState();

		// The first request goes out right after getLocation; if no fix is ready yet, requestData
		// leaves the coordinates unset.
		requestData();
	}

	// set pull to refresh state
	private boolean _nextPage = false;
	private PullToRefreshBase.OnRefreshListener2<ExpandableListView> rListener = new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
		public void onPullDownToRefresh(
				PullToRefreshBase<ExpandableListView> refreshView) {
			Page = 1;
			_nextPage = false;

			lv_location.getLocation();//手工调用定位
			requestData();
		}

		public void onPullUpToRefresh(
				PullToRefreshBase<ExpandableListView> refreshView) {
			Page = Page + 1;
			_nextPage = true;
			Log.i("loadmore", "onPullUpToRefresh page:" + Page);
			requestData();
		}
	};

	/**
	 * Always stops the refresh animation. Only a load-more is undone: if page 3 fails, Page
	 * returns to 2 and the next pull-up asks for 3 again. A failed pull-down leaves Page at 1.
	 */
	private void refreshFinish(boolean comp) {
		if (_nextPage)
			Page = comp ? Page : Page - 1;
		_pListView.onRefreshComplete();
	}

	private RequestHandler requestHandler = new RequestHandler() {
		
		@Override
		public void onSuccess(int requestCode, Object dEntity, HttpResponseParam hrp) {
			EntityBase rData = (EntityBase) dEntity;
			// A null or unsuccessful result counts as a failed load and leaves the list unchanged.
			if (rData != null && rData.resultStatus) {
				StoreNearNewActivity.this.showData(rData.list.obj);
			} else {
				refreshFinish(false);
			}
		}
		
		@Override
		public void onFailure(int requestCode, String error, HttpResponseParam hrp) {
			StoreNearNewActivity.this.showMsg(error);
			refreshFinish(false);
		}
	};


	public void requestData() {
		// Coordinates are refreshed only once the location view reports a fix; otherwise the
		// previous values are reused. They are turned into strings by concatenation with an empty
		// string.
		if (lv_location.getLocationed())
		{
			location_lat = ""+lv_location.LocationService.getLat();
			Location_lng=  ""+lv_location.LocationService.getLng();
		}
		rCoupon.getCouponMoneyList(_trade,1, location_lat, Location_lng, Page, perPage);
	}

	private void showData(Object obj) {
		@SuppressWarnings("unchecked")
		List<E_CouponList> cList = (ArrayList<E_CouponList>) obj;
		if (cList == null || cList.size() < 1) {// 返回数据为空时
			// An empty first page clears old rows. An empty later page keeps them, and
			// refreshFinish(false) steps Page back.
			if (Page == 1) {
				_dList.clear();
				_Adapter.notifyDataSetChanged();
			}
			refreshFinish(false);
			return;
		}

		// With comp true Page is not changed, so the page-1 check below still sees the page that
		// was requested.
		refreshFinish(true);

		// Page 1 replaces the list and later pages append; two full pages of 8 give 16 groups.
		if (Page == 1)
			_dList.clear();
		for(int i=0;i<cList.size();i++)
		{
			_dList.add(cList.get(i));
		}

		_Adapter.notifyDataSetChanged();
		_pListView.refreshDrawableState();
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the location view and request object created in initialValue.
		lv_location.dispose();
		rCoupon.destory();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_example:
			// Unlike the list clicks, this opens details without F_Name or CouponID extras.
			Intent intent = new Intent(StoreNearNewActivity.this, StoreDetailsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void map_click(View v){
		Intent intent = new Intent(StoreNearNewActivity.this, Mapactivity.class);
		startActivity(intent);
	}
	
	public void btn_return_click(View v) {
		backToMainActivity();
	}

	private void backToMainActivity() {
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean _result = false;

		// Back finishes this screen directly and consumes the key, so the base class never sees
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();

			_result = true;
		} else {
			_result = super.onKeyDown(keyCode, event);
		}

		return _result;
	}
}
