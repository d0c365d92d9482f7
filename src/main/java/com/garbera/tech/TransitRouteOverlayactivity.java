package com.garbera.tech;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ralvetro.DBCommon;

/**
 * 到店路线: 地图上标出商家位置和我的位置, 显示距离以及步行、公交、驾车所需时间.
 * 参数: address, company_name, company_id, lat, lng (商家经纬度)
 */
public class TransitRouteOverlayactivity extends Activity {
	// 百度地图控件
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView tv_title, tv_company_name, tv_address, tv_distance;
	private TextView walk, transit, drive;
	// 商家图标
	private BitmapDescriptor mStoreMarker;
	private Marker mMarker;
	private InfoWindow mInfoWindow;

	private String address;
	private String company_name;
	// 商家位置
	private LatLng storeLatLng;
	// 是否首次定位
	private boolean FirstLoc = true;

	private Location lmap;
	private MapOverlUitl overlUitl = new MapOverlUitl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.a_map_troverlay);
		initial();
		initialValue();
	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		walk = (TextView) findViewById(R.id.walk);
		transit = (TextView) findViewById(R.id.transit);
		drive = (TextView) findViewById(R.id.drive);
		mMapView = (MapView) findViewById(R.id.trbmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	}

	private void initialValue() {
		address = getIntent().getStringExtra("address");
		company_name = getIntent().getStringExtra("company_name");
		double lat = DBCommon.model().toDouble(getIntent().getStringExtra("lat"), 0.0);
		double lng = DBCommon.model().toDouble(getIntent().getStringExtra("lng"), 0.0);
		storeLatLng = new LatLng(lat, lng);

		tv_title.setText("到店路线");
		tv_company_name.setText(company_name);
		tv_address.setText(address);
		tv_distance.setText("正在定位...");

		showStore();
		// 定位我的位置
		lmap = new Location();
		lmap.setbaidumap(mBaiduMap, this, myListener);
	}

	/**
	 * 标出商家位置并显示商家名称
	 */
	private void showStore() {
		mStoreMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_targers_red);
		OverlayOptions option = new MarkerOptions().position(storeLatLng)
				.icon(mStoreMarker).zIndex(9).draggable(false);
		mMarker = (Marker) (mBaiduMap.addOverlay(option));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(storeLatLng, 16);
		mBaiduMap.setMapStatus(u);

		TextView title = new TextView(this);
		title.setText(company_name);
		title.setTextColor(Color.parseColor("#333333"));
		title.setBackgroundColor(Color.WHITE);
		title.setPadding(16, 8, 16, 8);
		// -47 为窗口相对图标的纵向偏移
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(title), storeLatLng, -47,
				new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						mBaiduMap.hideInfoWindow();
					}
				});
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * 显示从我的位置到商家的距离和时间
	 */
	private void showRoute(LatLng myLatLng) {
		double distance = overlUitl.getValueDistance(myLatLng, storeLatLng);
		tv_distance.setText("距离" + distance + "公里");
		walk.setText("步行约" + (int) overlUitl.getwalktime(distance) + "分钟");
		transit.setText("公交约" + (int) overlUitl.gettransittime(distance) + "分钟");
		drive.setText("驾车约" + (int) overlUitl.getdrivetime(distance) + "分钟");
	}

	// 接受位置改变的回调
	private BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			if (location.getLatitude() == 0 && location.getLongitude() == 0) {
				if (FirstLoc) {
					FirstLoc = false;
					tv_distance.setText("定位失败");
					showMsg("无法获取您的位置!");
				}
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			showRoute(new LatLng(location.getLatitude(), location.getLongitude()));
		}
	};

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void btn_return_click(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mBaiduMap.setMyLocationEnabled(false);
		if (mStoreMarker != null) {
			mStoreMarker.recycle();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}
}
