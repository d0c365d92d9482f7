/*
 * Shows a map centred on the device's position, with a marker for each coupon store fetched from
 * the server. onCreate binds the views, starts the Baidu location client through setbaidumap and
 * asks R_Coupon for coupons. The reply reaches requestHandler, whose list goes to initOverlay;
 * that method replaces the markers and stores each E_Coupon on its marker. A marker click zooms in
 * and opens an info window through showpop, and a tap on that window opens StoreDetailsActivity.
 * The location callback keeps the last fix in laln, which the map-click and locate-button handlers
 * use to recentre.
 */
package com.garbera.tech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.control.DialogCommon;
import com.ralvetro.SharePreUser;
import com.garbera.entityjson.E_Coupon;
import com.garbera.hairguide.StoreDetailsActivity;
import com.garbera.request.R_Coupon;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.util.ArrayList;
import java.util.List;

public class Mapactivity extends Activity {
	// 百度地图控件
	private MapView mMapView;
	/**
	 * ma_reutrn closes the screen; locationone reloads coupons and recentres on the user.
	 */
	private ImageView ma_reutrn, locationone;
	private EditText iv_select;
	private Button iv_goselect;
	// 是否首次定位
	private boolean FirstLoc = true;
	/**
	 * Replaced each time setbaidumap runs; stopListener stops it and sets it to null.
	 */
	private LocationClient mLocClient = null;
	// 自定义图标
	private BitmapDescriptor mCurrentMarker;
	private LatLng LatLng = null;
	// 地图
	private BaiduMap mBaiduMap = null;
	// 标记覆盖物
	private Marker mMarkerA;
	// 覆盖物集合
	private List<Marker> marke = null;
	// 地理位置
	private Location lmap;
	/**
	 * Last known user position, written only by LatLng(BDLocation); null until the first fix
	 * arrives.
	 */
	private LatLng laln;
	// 弹出窗口
	private InfoWindow mInfoWindow;
	private View view;
	// 地图覆盖物
	private InfoWindow.OnInfoWindowClickListener listener = null;

	private SharePreUser user;

	private int goint = 0;
	private DialogCommon dialog;
	private R_Coupon r_coupon;
	private EntityBase enba;
	private List<E_Coupon> cList;
	private E_Coupon e_coupon;
	/**
	 * Receives R_Coupon results; on success rData.list.obj is cast to the coupon list and drawn as
	 * markers.
	 */
	private RequestHandler requestHandler = new RequestHandler() {
		public void onSuccess(int reqType, Object obj,
				HttpResponseParam extraParam) {
			EntityBase rData = (EntityBase) obj;
			if (rData != null && rData.resultStatus) {
				cList = new ArrayList<E_Coupon>();
				cList = (ArrayList<E_Coupon>) rData.list.obj;
				// initOverlay returns at once on a null or empty list, so the markers already
				// drawn stay on the map.
				initOverlay(cList);

			} else {
				showMsg("数据为空");
			}
		}

		public void onFailure(int reqType, String message,
				HttpResponseParam extraParam) {
			showMsg(message);
		}

	};

	/**
	 * findview must run before setbaidumap and getshowmap, because it assigns mBaiduMap and
	 * creates r_coupon.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		// 在设置内容之前隐藏上方标题
		super.onCreate(savedInstanceState);
		// Android only accepts requestWindowFeature before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.a_mapactivity);
		dialog = new DialogCommon();
		findview();
		setbaidumap();
		setlinenent();
		getshowmap();
		MapOptions();
		dialog.createLoadingDialogshare(Mapactivity.this).dismiss();

	}

	private void MapOptions() {
		mMapView.removeViewAt(1);
	}

	private void getshowmap() {
		dialog.createLoadingDialogshare(Mapactivity.this).show();
		// Shows the loading dialog and sends the coupon request; the result comes back through
		// requestHandler.
		r_coupon.getCouponMoneyListSingle(1, 0, null, null, 0, 90, "1");
	}

	private void setlinenent() {
		ma_reutrn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Mapactivity.this.finish();
			}
		});
		// Any tap on the map ignores the tapped point and returns the view to the user's own
		// position.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				if (laln == null) {
					mBaiduMap.hideInfoWindow();
					showMsg("正在加载您的位置,请稍后!");
				} else {
					// A fix of exactly 0,0 counts as a failed fix, so location restarts with
					// FirstLoc reset; the next valid fix then recentres the map.
					if (laln.latitude == 0 && laln.longitude == 0) {
						dialog.createLoadingDialogshare(Mapactivity.this)
								.show();
						FirstLoc = true;
						setbaidumap();
					} else {
						MapStatusUpdate u = MapStatusUpdateFactory
								.newLatLngZoom(new LatLng(laln.latitude,
										laln.longitude), 16);
						mBaiduMap.animateMapStatus(u);
						mBaiduMap.hideInfoWindow();
					}

				}
			}
		});
		locationone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The locate button reloads the coupon markers as well as recentring.
				getshowmap();
				if (laln == null) {
					mBaiduMap.hideInfoWindow();
					showMsg("正在加载您的位置,请稍后!");
				} else {
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
							new LatLng(laln.latitude, laln.longitude), 16);
					mBaiduMap.animateMapStatus(u);
					mBaiduMap.hideInfoWindow();
				}
			}
		});
	}

	private void findview() {
		e_coupon = new E_Coupon();
		enba = new EntityBase();
		// R_Coupon is bound to requestHandler here, so every request it makes reports back to that
		// handler.
		r_coupon = new R_Coupon(this, requestHandler);
		ma_reutrn = (ImageView) findViewById(R.id.ma_reutrn);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		locationone = (ImageView) findViewById(R.id.locationone);
	}

	private void setbaidumap() {
		setbaidumap(this.mBaiduMap, this, myListener);
	}

	/**
	 * Removes the previous markers, adds one per coupon, then centres on the last coupon's
	 * position without changing the zoom.
	 */
	private void initOverlay(List<E_Coupon> infos) {
		if (infos == null || infos.size() < 1) {
			return;
		}

		LatLng points = null;
		if (marke != null) {
			for (Marker old : marke) {
				old.remove();
			}
		}
		marke = new ArrayList<Marker>();
		mMarkerA = null;
		for (E_Coupon info : infos) {
			// lat and lng arrive as text; a null or non-numeric value throws here and stops the
			// loop partway.
			double lng = Double.parseDouble(info.lng.toString());
			double lat = Double.parseDouble(info.lat.toString());
			points = new LatLng(lat, lng);
			// A new descriptor is made on every pass, and the field keeps only the last one, which
			// onDestroy recycles.
			mCurrentMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.map_targers_red);
			OverlayOptions option = new MarkerOptions().position(points)
					.icon(mCurrentMarker).zIndex(9).draggable(true);
			mMarkerA = (Marker) (mBaiduMap.addOverlay(option));
			Bundle bundles = new Bundle();
			// The coupon travels with its marker under "mores" for the click handler;
			// putSerializable requires E_Coupon to be Serializable.
			bundles.putSerializable("mores", info);
			mMarkerA.setExtraInfo(bundles);
			mMarkerA.setDraggable(false);
			marke.add(mMarkerA);
		}
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(points);
		mBaiduMap.setMapStatus(u);
		// Installed again on every refresh; because it reads the marke field, it always checks
		// against the current markers.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			/**
			 * 地图 Marker 覆盖物点击事件监听函数
			 * 
			 * @param marker
			 *            被点击的 marker
			 */
			public boolean onMarkerClick(Marker marker) {
				// Markers are matched by identity. Returning true consumes the click even when no
				// stored marker matches.
				for (int i = 0; i < marke.size(); i++) {
					if (marker == marke.get(i)) {
						E_Coupon mores = (E_Coupon) marker.getExtraInfo().get(
								"mores");
						LatLng ll = marker.getPosition();
						MapStatusUpdate u = MapStatusUpdateFactory
								.newLatLngZoom(ll, 16);
						mBaiduMap.animateMapStatus(u);
						showpop(ll, mores, listener);
					}
				}
				return true;
			}
		});
	}

	/**
	 * Inflates pop_layout showing the company name, turns it into a bitmap and shows it at ll as
	 * the single info window.
	 */
	private void showpop(LatLng ll, E_Coupon more,
			InfoWindow.OnInfoWindowClickListener listeners) {
		view = View.inflate(this, R.layout.pop_layout, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		title.setText(more.company_name);
		// Copied into final locals so the anonymous click listener can capture them.
		final int cpid = more.coupon_id;
		final String lat = more.lat;
		final String lng = more.lng;
		InfoWindow.OnInfoWindowClickListener clickListener = new InfoWindow.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick() {
				Intent intent = new Intent(Mapactivity.this,
						StoreDetailsActivity.class);
				intent.putExtra("F_Name", "F_NearStore");
				intent.putExtra("CouponID", cpid);
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				startActivity(intent);

			}
		};
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll,
				-47, clickListener);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	// 设置当前位置
	public MyLocationData locData(BDLocation location) {
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		return locData;
	}

	// 设置当前位置
	public MapStatusUpdate LatLng(BDLocation location) {
		LatLng lat = new LatLng(location.getLatitude(), location.getLongitude());
		laln = lat;
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(lat);
		return u;
	}

	// 接受位置改变的回调
	private BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null && mMapView != null) {
				mBaiduMap.setMyLocationData(locData(location));// 传递当前位置信息
				// 第一次定位到中心地址
				if (FirstLoc) {
					FirstLoc = false;
					mBaiduMap.animateMapStatus(LatLng(location));
				}
			}
		}
	};

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 停止定位
	 */
	public void stopListener() {
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
			mLocClient = null;
		}
	}

	@Override
	protected void onResume() {
		// 在activity执行onResume时执行mMapView. onResume (), 实现地图生命周期管理
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Cancels pending requests and stops location before the MapView is destroyed, so no callback
	 * reaches a released map.
	 */
	@Override
	protected void onDestroy() {
		r_coupon.destory();
		this.cList = null;
		this.stopListener();
		// 退出时销毁定位
		mBaiduMap.setMyLocationEnabled(false);
		if (mCurrentMarker != null) {
			// 回收 bitmap 资源
			mCurrentMarker.recycle();
		}

		mMapView.onDestroy();
		super.onDestroy();
		this.finish();
	}

	/**
	 * Sets zoom 14 and enables the location layer, stops any earlier client, then builds a new
	 * one; the listener and options must be set before start().
	 */
	public void setbaidumap(BaiduMap mBaiduMap, Context context,
			BDLocationListener Listener) {
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
		// 定位图层
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(Listener);
		mLocClient.setLocOption(option());
		mLocClient.start();
	}

	/**
	 * Enables GPS and asks for bd09ll coordinates, the system the map's LatLng values use.
	 */
	private LocationClientOption option() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		return option;
	}
}
