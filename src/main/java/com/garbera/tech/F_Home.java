/*
 * Builds the home screen: a rotating banner, six ad image slots and a grid of at most six featured
 * stores. The view is inflated once and then reused. On first build the grid gets placeholder
 * entries, and B_StoreFamous fires three requests. Replies arrive in requestHandler under code 301
 * for the store list, 302 for banners and 303 for slot images. Each reply updates its own section.
 * Shared flags decide whether the loading indicator or a tap-to-retry panel shows. onResume
 * repeats the requests when the stored current area has changed, and refreshes the city title.
 */
package com.garbera.tech;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.control.BannerViewOne;
import com.control.BannerViewOneAdapter;
import com.control.BannerViewOneAdapter.BannerItem;
import com.ralvetro.DBCommon;
import com.ralvetro.ImageLoadHelper;
import com.ralvetro.SharePreCommon;
import com.ralvetro.SharePreHelper;
import com.ralvetro.ViewE;
import com.garbera.adapter.HomeStoreFamousAdapter;
import com.garbera.base.BaseFragment;
import com.garbera.data.B_StoreFamous;
import com.garbera.entityjson.E_Area;
import com.garbera.entityjson.E_HomePageImageList;
import com.garbera.entityjson.E_StoreFamous;
import com.garbera.hairguide.ChooseCity;
import com.garbera.zxing.qrcode.ScanQRcodeActivity;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.util.ArrayList;
import java.util.List;

public class F_Home extends BaseFragment implements View.OnClickListener {

	private final String TAG = F_Home.class.getSimpleName();
	private ViewE Eview;
	private View mView;
	private LinearLayout ll_scan_code, ll_loading_contains, ll_store_famous_load_info;
	private LinearLayout ll_store_contains;
	private LinearLayout ll_bv_guide;
	private BannerViewOneAdapter bannerAdp;
	private HomeStoreFamousAdapter _Adapter;
	/**
	 * The adapter is built over this same list, so it is only cleared and refilled in place and
	 * then announced with notifyDataSetChanged, never reassigned.
	 */
	private List<E_StoreFamous> _dList = new ArrayList<E_StoreFamous>();
	private SharePreCommon preCommon;
	private GridView gv_store_famous;
	private List<BannerItem> bannerList;
	private BannerViewOne bv_bannar;
	private B_StoreFamous rHome;
	private SharePreHelper shareH;
	/**
	 * Toggled by the 301 handler: a reply with both obj and param null clears it, and the next
	 * null-obj reply sets it back and shows the retry panel.
	 */
	private boolean firstLoaded = true;
	/**
	 * Set once any non-null store reply arrives; onFailure shows the retry panel only while this
	 * is still false.
	 */
	private boolean isLoadStore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Recreated on every call, even when the cached view is returned. requestHandler is a
		// field initializer, so it is already assigned here.
		rHome = new B_StoreFamous(mActivity, requestHandler);
		// Inflation, wiring and the first requests happen only on the first call; later calls
		// return the same cached view.
		if (mView == null) {
			mView = inflater.inflate(R.layout.f_mian_home_new, container, false);
			Eview = new ViewE(mView);
			initial();
			initialValue();
		}
		return mView;
	}

	private void request() {
		rHome.getStoreFamous();
		rHome.getHomeBanner();
		rHome.getHomeImageList();
	}

	private void initial() {
		ll_bv_guide = (LinearLayout) mView.findViewById(R.id.ll_bv_guide);
		ll_scan_code = (LinearLayout) mView.findViewById(R.id.ll_scan_code);
		ll_loading_contains = (LinearLayout) mView.findViewById(R.id.ll_loading_contains);
		ll_store_famous_load_info = (LinearLayout) mView.findViewById(R.id.ll_store_famous);
		ll_store_contains = (LinearLayout) mView.findViewById(R.id.ll_store_contains);
		gv_store_famous = (GridView) mView.findViewById(R.id.gv_store_famous);
		_Adapter = new HomeStoreFamousAdapter(mActivity, _dList);
		gv_store_famous.setAdapter(_Adapter);
	}

	private void initialValue() {
		preCommon = SharePreCommon.model_2(mActivity);
		ll_scan_code.setOnClickListener(this);
		shareH = new SharePreHelper(mActivity);
		ll_store_famous_load_info.setOnClickListener(this);
		initialBanner();
		// Width is read from shared preferences and falls back to 720 when the key is absent.
		_Adapter.setScreenWidth(shareH.getInt("P_ScreenWidth", 720));
		// Placeholders and requests run only while the grid list is empty, which is the first
		// build.
		if (_dList.size() < 1) {
			initialDefault();
			request();
		}
		Eview.setOnClickListener(R.id.ll_city, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ChooseCity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 当前地区
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before requesting, so the next resume reloads only if the area
		// changes again.
		boolean ischange = preCommon.currentAreaIsChange();
		if (ischange) {
			preCommon.currentAreaIsChangeSet(false);
			request();
		}
		E_Area area = preCommon.getLocationEntity();
		// With no stored area or a blank ShowArea, a fixed default city name is shown instead.
		if (area != null && !DBCommon.model().isNullOrEmpty(area.ShowArea)) {
			Eview.setText(R.id.tv_title_city, area.ShowArea);
		} else {
			Eview.setText(R.id.tv_title_city, "广州");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * init banner data
	 */
	private void initialBanner() {
		// A single local drawable acts as the banner until a 302 reply supplies real items.
		bannerList = new ArrayList<BannerViewOneAdapter.BannerItem>();
		BannerItem bitem;
		bitem = new BannerItem();
		bitem.ResID = R.drawable.i_ad_main_02;
		bannerList.add(bitem);
		bv_bannar = (BannerViewOne) mView.findViewById(R.id.bv_bannar);
		bv_bannar.initial(mActivity, 4000);
		bv_bannar.setOvalLayout(ll_bv_guide, R.layout.banner_item, R.id.banner_item_v,
				R.drawable.banner_focused_bg, R.drawable.banner_normal_bg);
		bannerAdp = new BannerViewOneAdapter(mActivity, bannerList);
		bv_bannar.setAdapter(bannerAdp, bannerList.size());
		bv_bannar.setMyOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The banner view is expected to tag each clicked page with its BannerItem;
				// toWebView ignores a null tag.
				BannerItem item = (BannerItem) v.getTag();
				toWebView(item);
			}
		});
	}

	private void toWebView(BannerItem item) {
		// Opens the web page only when the link is non-empty and not the literal text "null".
		if (item != null && !"".equals(item.Link_url) && !"null".equals(item.Link_url)
				&& item.Link_url != null) {
			Intent intent = new Intent(mActivity, WebViewActivity.class);
			intent.putExtra("Title", "详情");
			intent.putExtra("Url", item.Link_url);
			startActivity(intent);
		}
	}

	public void showBannerData(List<BannerItem> bList) {
		// A null or empty reply keeps the current banners, so the local placeholder stays if the
		// server sends nothing.
		if (bList != null && bList.size() >= 1) {
			bannerList = bList;
			bannerAdp.setDataList(bList);
			bv_bannar.setRealCount(bList.size());
		}
	}

	public void showImageData(List<E_HomePageImageList> mList) {
		if (mList != null && mList.size() >= 1) {
			// sort selects the slot: 1 to 3 fill the top row and 4 to 6 fill the bottom row. For
			// example, sort 5 loads into iv_bottom_02. Other sort values, and items with an empty
			// ad_url, are skipped.
			for (int i = 0; i < mList.size(); i++) {
				E_HomePageImageList item = mList.get(i);
				if (DBCommon.model().isNullOrEmpty(item.ad_url)) {
					continue;
				}
				switch (item.sort) {
				case 1:
					loadImage(item.ad_url, Eview.getImageView(R.id.iv_top_01));
					break;
				case 2:
					loadImage(item.ad_url, Eview.getImageView(R.id.iv_top_02));
					break;
				case 3:
					loadImage(item.ad_url, Eview.getImageView(R.id.iv_top_03));
					break;
				case 4:
					loadImage(item.ad_url, Eview.getImageView(R.id.iv_bottom_01));
					break;
				case 5:
					loadImage(item.ad_url, Eview.getImageView(R.id.iv_bottom_02));
					break;
				case 6:
					loadImage(item.ad_url, Eview.getImageView(R.id.iv_bottom_03));
					break;
				}
			}
		}
	}

	private void loadImage(String url, ImageView view) {
		ImageLoadHelper.displayImage(url, view);
	}

	private void refreshFinish(boolean comp) {
		ll_loading_contains.setVisibility(View.GONE);
	}

	private void initialDefault() {
		// The grid shows six placeholder cells, built with the true constructor flag, until store
		// data replaces them.
		for (int i = 0; i < 6; i++) {
			_dList.add(new E_StoreFamous(true));
		}
	}

	private void showData(List<E_StoreFamous> cList) {
		_dList.clear();
		// The check comes after the add, so indices 0 to 5 are copied. A 10-item reply therefore
		// shows six stores.
		for (int i = 0; i < cList.size(); i++) {
			_dList.add(cList.get(i));
			if (i >= 5) {
				break;
			}
		}
		_Adapter.notifyDataSetChanged();
	}

	public void showMsg(String msg) {
		Toast.makeText(mActivity, msg, 0).show();
	}

	private RequestHandler requestHandler = new RequestHandler() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int code, Object obj, HttpResponseParam param) {
			switch (code) {
			case 301:
				// Both values null only clears firstLoaded. The next reply with null obj then
				// hides the loading indicator and shows the retry panel. Any other reply is
				// treated as a store list.
				if (obj == null && param == null) {
					firstLoaded = false;
				} else {
					if (obj == null && firstLoaded == false) {
						firstLoaded = true;
						refreshFinish(false);
						ll_store_famous_load_info.setVisibility(View.VISIBLE);
					} else {
						/**
						 * 返回大牌店铺
						 */
						isLoadStore = true;
						ll_store_famous_load_info.setVisibility(View.GONE);
						ll_store_contains.setVisibility(View.VISIBLE);
						List<E_StoreFamous> cList = (ArrayList<E_StoreFamous>) obj;
						// An empty list only hides the loading indicator, leaving the grid as it
						// was, for example the placeholders.
						if (cList == null || cList.size() < 1) {
							refreshFinish(false);
							return;
						}
						refreshFinish(true);
						showData(cList);
					}
				}
				break;
			case 302:
				/**
				 * 返回banner 图片
				 */
				if (obj != null) {
					List<BannerItem> bList = (ArrayList<BannerItem>) obj;
					showBannerData(bList);
				}
				break;
			case 303:
				/**
				 * 返回 广告 图片
				 */
				if (obj != null) {
					List<E_HomePageImageList> mList = (ArrayList<E_HomePageImageList>) obj;
					showImageData(mList);
				}
				break;
			}
		}

		@Override
		public void onFailure(int code, String msg, HttpResponseParam param) {
			// Every failure hides the loading indicator. Only a store failure before any store
			// reply shows the retry panel.
			refreshFinish(false);
			switch (code) {
			case 301:
				if (!isLoadStore) {
					isLoadStore = false;
					ll_store_famous_load_info.setVisibility(View.VISIBLE);
				}
				break;
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		rHome.destory();
		// the view may already be detached from its container at this point
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_scan_code:
			Intent intent = new Intent(mActivity, ScanQRcodeActivity.class);
			// Passes fromIndex as true; the scan button on F_Main sends no extras.
			intent.putExtra("fromIndex", true);
			startActivity(intent);
			break;
		case R.id.ll_store_famous:
			// The retry panel swaps to the loading indicator, and all three requests run again.
			ll_store_famous_load_info.setVisibility(View.GONE);
			ll_loading_contains.setVisibility(View.VISIBLE);
			request();
			break;
		}
	}
}
