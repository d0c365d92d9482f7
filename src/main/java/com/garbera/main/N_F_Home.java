/*
 * Drives the home tab. It inflates its layout once, shows six placeholder store rows and one local
 * banner, then calls B_StoreFamous for the store list and the banner data. Results come back
 * through requestHandler keyed by code: 301 carries the store list, 302 the banner items and 303
 * the card images. The flags firstLoaded and isLoadStore decide when an empty or failed store load
 * shows the retry panel, and a tap on that panel runs request() again.
 */
package com.garbera.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.control.BannerViewOne;
import com.control.BannerViewOneAdapter;
import com.control.BannerViewOneAdapter.BannerItem;
import com.ralvetro.DBCommon;
import com.ralvetro.ImageLoadHelper;
import com.ralvetro.SharePreCommon;
import com.ralvetro.SharePreHelper;
import com.ralvetro.ViewCommon;
import com.ralvetro.ViewE;
import com.garbera.adapter.HomeStoreFamousListAdapter;
import com.garbera.base.BaseFragment;
import com.garbera.data.B_StoreFamous;
import com.garbera.entityjson.E_Area;
import com.garbera.entityjson.E_HomePageImageList;
import com.garbera.entityjson.E_StoreFamous;
import com.garbera.hairguide.ChooseCity;
import com.garbera.my.MyMessageActivity;
import com.garbera.tech.R;
import com.garbera.tech.WebViewActivity;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.util.ArrayList;
import java.util.List;

public class N_F_Home extends BaseFragment implements View.OnClickListener {
	private final String TAG = N_F_Home.class.getSimpleName();
	private View mView;
	private B_StoreFamous rHome;

	private HomeStoreFamousListAdapter _Adapter;
	/**
	 * Backing list shared with the adapter. It starts with six placeholders and later holds at
	 * most six real stores, and it is cleared and refilled in place so the adapter keeps the same
	 * list object.
	 */
	private List<E_StoreFamous> _dList = new ArrayList<E_StoreFamous>();
	private ViewE Eview;
	private LinearLayout ll_bv_guide, ll_scan_code, ll_loading_contains, ll_store_famous_load_info, ll_store_contains;

	private ListView gv_store_famous;
	private BannerViewOne bv_bannar;
	private BannerViewOneAdapter bannerAdp;
	private List<BannerItem> bannerList;

	private SharePreHelper shareH;
	private SharePreCommon preCommon;

	/**
	 * Starts true. A 301 success with both obj and param null sets it false, and the next null-obj
	 * success shows the retry panel and sets it back to true.
	 */
	private boolean firstLoaded = true;
	/**
	 * Set once any 301 success takes the data branch. After that, a failed store request no longer
	 * shows the retry panel.
	 */
	private boolean isLoadStore = false;

	/**
	 * 创建界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new request object is built on every call, but the view is inflated only once and then
		// reused, so initial() and initialValue() run a single time per fragment instance.
		rHome = new B_StoreFamous(mActivity, requestHandler);
		if (mView == null) {
			mView = inflater.inflate(R.layout.f_mian_home_n, container, false);
			Eview = new ViewE(mView);
			initial();
			initialValue();
		}
		return mView;
	}

	/**
	 * 启动
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 请求数据
	 */
	private void request() {
		rHome.getStoreFamous();
		rHome.getHomeBanner();
	}

	/**
	 * 实例化控件
	 */
	private void initial() {
		ll_bv_guide = (LinearLayout) mView.findViewById(R.id.ll_bv_guide);
		ll_scan_code = (LinearLayout) mView.findViewById(R.id.ll_scan_code);
		ll_loading_contains = (LinearLayout) mView.findViewById(R.id.ll_loading_contains);
		ll_store_famous_load_info = (LinearLayout) mView.findViewById(R.id.ll_store_famous);
		ll_store_contains = (LinearLayout) mView.findViewById(R.id.ll_store_contains);
		gv_store_famous = (ListView) mView.findViewById(R.id.lv_store_list);

		_Adapter = new HomeStoreFamousListAdapter(mActivity, _dList);
		gv_store_famous.setAdapter(_Adapter);

	}

	private void initialValue() {
		preCommon = SharePreCommon.model_2(mActivity);

		ll_scan_code.setOnClickListener(this);
		shareH = new SharePreHelper(mActivity);
		ll_store_famous_load_info.setOnClickListener(this);

		Eview.setOnClickListener(R.id.ll_city, this);

		initialBanner();
		_Adapter.setScreenWidth(shareH.getInt("P_ScreenWidth", 720));
		// Requests only while the list is empty, which is on first setup. The placeholders are
		// added first so the list has rows while loading.
		if (_dList.size() < 1) {
			initialDefault();
			request();
		}
	}

	/**
	 * 广告banner
	 */
	private void initialBanner() {
		// Starts with a single local drawable item so the banner has content until showBannerData
		// replaces the list.
		bannerList = new ArrayList<BannerViewOneAdapter.BannerItem>();
		BannerItem bitem = new BannerItem();
		bitem.ResID = R.drawable.i_ad_main_02;
		bannerList.add(bitem);

		bv_bannar = (BannerViewOne) mView.findViewById(R.id.bv_bannar);
		bv_bannar.initial(mActivity, 4000);
		bv_bannar.setOvalLayout(ll_bv_guide, R.layout.banner_item, R.id.banner_item_v, R.drawable.banner_focused_bg, R.drawable.banner_normal_bg);
		bannerAdp = new BannerViewOneAdapter(mActivity, bannerList);
		bv_bannar.setAdapter(bannerAdp, bannerList.size());

		bv_bannar.setMyOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BannerItem item = (BannerItem) v.getTag();
				toWebView(item);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// The area-changed flag is cleared before requesting, so the reload runs once per change.
		boolean ischange = preCommon.currentAreaIsChange();
		if (ischange) {
			preCommon.currentAreaIsChangeSet(false);
			request();
		}

		E_Area area = preCommon.getLocationEntity();
		if (area != null && !DBCommon.model().isNullOrEmpty(area.ShowArea)) {
			Eview.setText(R.id.tv_title_city, area.ShowArea);
		} else {
			// Falls back to a fixed default city name when no location entity or ShowArea is
			// stored.
			Eview.setText(R.id.tv_title_city, "广州");
		}

	};

	/**
	 * 进网页
	 *
	 * @param item
	 */
	private void toWebView(BannerItem item) {
		if (item == null) {
			return;
		}

		// Neither equals call throws on a null link, so a null, empty or literal "null" Link_url
		// takes the empty branch and nothing opens.
		if ("".equals(item.Link_url) || "null".equals(item.Link_url) || item.Link_url == null) {
		} else {
			Intent intent = new Intent(mActivity, WebViewActivity.class);
			intent.putExtra("Title", "详情");
			intent.putExtra("Url", item.Link_url);
			startActivity(intent);
		}
	}

	/***
	 * 广告数据
	 *
	 * @param bList
	 */
	public void showBannerData(List<BannerItem> bList) {
		// Null or empty lists are ignored, which leaves the current banner content on screen.
		if (bList == null || bList.size() < 1) {
			return;
		}

		bannerList = bList;
		bannerAdp.setDataList(bList);
		bv_bannar.setRealCount(bList.size());
	}

	/***
	 * 美容卡图片数据
	 *
	 * @param mList
	 */
	public void showImageData(List<E_HomePageImageList> mList) {
		if (mList == null || mList.size() < 1) {
			return;
		}

		for (int i = 0; i < mList.size(); i++) {
			E_HomePageImageList item = mList.get(i);
			if (DBCommon.model().isNullOrEmpty(item.ad_url)) {
				continue;
			}

			// Sort values 1 to 3 fill the top row and 4 to 6 fill the bottom row. Entries with any
			// other sort value, or with an empty ad_url, are skipped.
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

	private void loadImage(String url, ImageView imgView) {
		ImageLoadHelper.displayImage(url, imgView);
	}

	private void refreshFinish(boolean comp) {
		ll_loading_contains.setVisibility(View.GONE);
	}

	private void initialDefault() {
		//// 初始化是Default Value
		for (int i = 0; i < 6; i++) {
			E_StoreFamous dd = new E_StoreFamous(true);
			_dList.add(dd);
		}
	}

	private void showData(List<E_StoreFamous> cList) {
		_dList.clear();

		for (int i = 0; i < cList.size(); i++) {
			_dList.add(cList.get(i));
			// The check comes after the add, so indices 0 through 5 are kept. A 10-store result
			// shows 6 rows, and a 3-store result shows 3.
			if (i >= 5) {
				break;
			}
		}

		_Adapter.notifyDataSetChanged();
		ViewCommon.model().setListViewHeightBasedOnChildren(gv_store_famous);
	}

	public void showMsg(String msg) {
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 销毁界面
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		rHome.destory();

		// Because mView is cached and reused, it is detached from its parent here so it has no
		// parent if it is reused.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_scan_code:
			Intent intent = new Intent(mActivity, MyMessageActivity.class);
			intent.putExtra("fromIndex", true);
			startActivity(intent);
			break;

		case R.id.ll_store_famous:
			ll_store_famous_load_info.setVisibility(View.GONE);
			ll_loading_contains.setVisibility(View.VISIBLE);
			request();
			break;

		case R.id.ll_city:
			Intent chooseCity = new Intent(mActivity, ChooseCity.class);
			chooseCity.putExtra("fromIndex", true);
			startActivity(chooseCity);
			break;

		default:
			break;
		}
	}

	private RequestHandler requestHandler = new RequestHandler() {

		@Override
		public void onSuccess(int code, Object obj, HttpResponseParam param) {
			switch (code) {
			case 301:
				if (obj == null && param == null) {
					firstLoaded = false;
					return;
				}
				//// 能继续只能说的两个条件
				//// obj为请求到数据 或者 之前请求到内容
				if (obj == null && !firstLoaded) {
					firstLoaded = true;
					refreshFinish(false);
					ll_store_famous_load_info.setVisibility(View.VISIBLE);
				} else {
					isLoadStore = true;
					ll_store_famous_load_info.setVisibility(View.GONE);
					gv_store_famous.setVisibility(View.VISIBLE);
					List<E_StoreFamous> cList = (ArrayList<E_StoreFamous>) obj;
					// obj can still be null here when firstLoaded was true. A null or empty list
					// only ends loading and leaves the rows as they were.
					if (cList == null || cList.size() < 1) {
						refreshFinish(false);
					} else {
						refreshFinish(true);
						showData(cList);
					}
				}
				break;

			case 302:
				if (obj != null) {
					List<BannerItem> bList = (ArrayList<BannerItem>) obj;
					showBannerData(bList);
				}
				break;

			case 303:
				if (obj != null) {
					List<E_HomePageImageList> mList = (ArrayList<E_HomePageImageList>) obj;
					showImageData(mList);
				}
				break;
			default:
				break;
			}

		};

		@Override
		public void onFailure(int code, String msg, HttpResponseParam param) {
			refreshFinish(false);

			switch (code) {
			case 301:
				// The retry panel appears only while no 301 success has reached the data branch.
				// Once a list has loaded, a later failure only hides the loading area.
				if (!isLoadStore) {
					isLoadStore = false;
					ll_store_famous_load_info.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}

		};
	};
}
