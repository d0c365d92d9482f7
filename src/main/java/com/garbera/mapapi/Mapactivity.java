/*
 * Shows a map with the user's position and markers for coupon stores. onCreate initialises the SDK
 * and inflates the layout. It builds the views and request object, starts a location client, wires
 * the click handlers and requests the coupon list. Each location fix updates the my-location
 * layer. Only the first fix centres the map and saves the position in laln, which the map click
 * and locate button use to recentre. The coupon response adds one marker per entry. Tapping a
 * marker opens an info window that launches the store details screen. onDestroy stops the client
 * and releases map resources.
 */
package com.garbera.mapapi;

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
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.util.ArrayList;
import java.util.List;

public class Mapactivity extends Activity {

	private MapView mMapView;
	private ImageView ma_reutrn;
	private LocationClient mLocClient = null;//定位SDK的核心类  
	private boolean FirstLoc = true; 
	private LatLng LatLng=null;
	private BaiduMap mBaiduMap=null;
	private R_Coupon r_coupon;
	private EntityBase enba;
	private List<E_Coupon> cList;
	private E_Coupon e_coupon;
	private List<Marker> marke=null;
	private Marker mMarkerA;
	private BitmapDescriptor mCurrentMarker;
	private InfoWindow mInfoWindow;
	private View view;
	private Button iv_goselect;
	private EditText iv_select;
	private SharePreUser user;
	private Location lmap;
	private LatLng laln;
	private ImageView locationone;
	private DialogCommon dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The map SDK must be initialised before setContentView inflates the layout holding the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_mapactivity);
		dialog=new DialogCommon();
		// findview creates mBaiduMap, r_coupon and locationone, which the three following calls
		// all use. It must run first or they would hit null fields.
		findview();
		setbaidumap();
		setlinenent();	
		getshowmap();			
	}
	private void getshowmap() {
		dialog.createLoadingDialogshare(Mapactivity.this).show();
		// The result arrives asynchronously in requestHandler, which either adds markers or shows
		// a message.
		r_coupon.getCouponMoneyListSingle(1, 0, null, null, 0, 90, "1");
	}
	private void setlinenent() {
		ma_reutrn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				finish();
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				// Returning false leaves POI taps unhandled here.
				return false;
			}
			
			@Override
			public void onMapClick(LatLng point) {
				// no own position yet until the first location fix
				if (laln != null) {
					// Zoom 16 is closer than the 14 set at startup, so a tap zooms in on the user.
					MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLngZoom(new LatLng(laln.latitude,laln.longitude), 16.0f);
					mBaiduMap.animateMapStatus(u1);
				}
				mBaiduMap.hideInfoWindow();
			}
		});
		locationone.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// laln stays null until the first fix, so the button does nothing before then.
				if (laln == null)
					return;
				MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLngZoom(new LatLng(laln.latitude,laln.longitude), 16.0f);
				mBaiduMap.animateMapStatus(u1);
				mBaiduMap.hideInfoWindow();
			}
		});
	}
	private void findview() {
		e_coupon =new E_Coupon();
		enba=new EntityBase();
		r_coupon =new R_Coupon(this, requestHandler);
		ma_reutrn =(ImageView) findViewById(R.id.ma_reutrn);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		locationone=(ImageView) findViewById(R.id.locationone);
	}
	
	private void setbaidumap(){
		setbaidumap(mBaiduMap, this, myListener);
	}
	 /**
     * 实现在地图上添加标注.
     *
     */
	
	private void initOverlay(List<E_Coupon> infos) {
		LatLng points = null;
		// Each call replaces the list, so the marker click handler only matches markers from the
		// latest response.
		marke =new ArrayList<Marker>();
		mMarkerA = null;
		for (E_Coupon info : infos) {
			// A lat or lng that is not numeric throws NumberFormatException, and a null one throws
			// at toString().
			double lng = Double.parseDouble(info.lng.toString());
			double lat = Double.parseDouble(info.lat.toString());
			points = new LatLng(lat,lng);
			mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_targers_red);
			OverlayOptions option = new MarkerOptions()
					.position(points)
					.icon(mCurrentMarker)
					.zIndex(9).draggable(true);
			mMarkerA = (Marker) (mBaiduMap.addOverlay(option));
			
			Bundle bundles=new Bundle();
			// The coupon travels with its marker under "mores", so the click handler can read it
			// back without a lookup. putSerializable requires E_Coupon to be Serializable.
			bundles.putSerializable("mores", info);
			mMarkerA.setExtraInfo(bundles);
			mMarkerA.setDraggable(false);
			marke.add(mMarkerA);
		}
		// Centers on the last marker. With an empty list, points is still null and the map stays put.
		if (points != null) {
			MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(points);
			mBaiduMap.setMapStatus(u1);
		}
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {	
				// Markers are matched by identity against marke. The handler returns true either
				// way, so the map's default marker handling never runs.
				for(int i=0;i<marke.size();i++){
					if(marker==marke.get(i)){
						E_Coupon mores=(E_Coupon)marker.getExtraInfo().get("mores");
						LatLng ll = marker.getPosition();
						MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLngZoom(ll, 16.0f);
						mBaiduMap.animateMapStatus(u1);
						showpop(ll,mores,listener);	
					}
				}	
			    return true;
			}
		});
		
	}
	
	private InfoWindow.OnInfoWindowClickListener listener = null;
	private int goint=0;
	private void showpop(LatLng ll,E_Coupon more,InfoWindow.OnInfoWindowClickListener listeners) {
		view = View.inflate(this, R.layout.pop_layout, null);
		TextView title=(TextView) view.findViewById(R.id.tv_title);
		title.setText(more.company_name);
		// These are copied into finals so the anonymous click listener can capture them.
		final int cpid=more.coupon_id;
		final String lat=more.lat;
		final String lng=more.lng;
		listeners = new InfoWindow.OnInfoWindowClickListener() {
			public void onInfoWindowClick() {
				Intent intent = new Intent(Mapactivity.this,StoreDetailsActivity.class);
				intent.putExtra("F_Name", "F_NearStore");
				intent.putExtra("CouponID", cpid);
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				startActivity(intent);
			}
		};
		 // The window is rendered from the inflated view as a bitmap. Its listener therefore
		 // reacts to a click anywhere on the window, not to individual child views.
		 mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, -47, listeners);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}
	private RequestHandler requestHandler=new RequestHandler() {
		@Override
		public void onSuccess(int code, Object obj, HttpResponseParam param) {
			EntityBase rData=(EntityBase)obj;
			// A null response or a false resultStatus both end in the same toast, with no markers
			// added.
			if(rData!=null&&rData.resultStatus)
			{
				cList=new ArrayList<E_Coupon>();
				cList=(ArrayList<E_Coupon>)rData.list.obj;
				//创建多个Marker
				initOverlay(cList);
			}else
			{
				showMsg("数据为空");
			}
		}
		@Override
		public void onFailure(int code, String msg, HttpResponseParam param) {
			showMsg(msg);
		}
	};
	
	 /**
     * 定位SDK监听函数
     */
	private BDLocationListener myListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive with no location or without a map view are dropped.
			if(location == null || mMapView == null)
				return;
			mBaiduMap.setMyLocationData(locData(location));
			// Only the first fix recentres the map and records laln. Later fixes move the location
			// marker but leave laln at the first position.
			if(FirstLoc){
				FirstLoc = false;
				mBaiduMap.animateMapStatus(LatLng(location));
			}
		}
	};
	public MyLocationData locData(BDLocation location){
		return new MyLocationData.Builder()
		.accuracy(location.getRadius())
		// 方向信息，顺时针0-360
		.direction(100).latitude(location.getLatitude())
		.longitude(location.getLongitude()).build();
	}
	/**
	 * Besides building the centring update, this method stores the fix in laln, which the recentre
	 * handlers depend on.
	 */
	public MapStatusUpdate LatLng(BDLocation location){
		LatLng lat = new LatLng(location.getLatitude(),location.getLongitude());
		laln=lat;
		MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(lat);
		return u1;
	}
	
	/**
	 * 弹出提示
	 * @param msg
	 */
	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 关闭定位
	 */
	public void stopListener() {
		// The client is cleared only when it is still running. A stopped client stays referenced.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
			mLocClient = null;
		}
		
	}
	
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		r_coupon.destory();
		cList=null;
		// Location updates are stopped before the my-location layer is switched off and the map
		// view destroyed, so no fix is delivered to a torn-down map.
		stopListener();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		if (mCurrentMarker != null) {
			mCurrentMarker.recycle();
		}
		// The map view is destroyed before super.onDestroy().
		mMapView.onDestroy();
		super.onDestroy();
		finish();
	}

	/**
	 * The client is kept in mLocClient so that stopListener can stop it in onDestroy.
	 */
	public void setbaidumap(BaiduMap mBaiduMap,Context context,BDLocationListener Listener){
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(Listener);
		mLocClient.setLocOption(option());
		mLocClient.start();	
	}
	private LocationClientOption option(){
		LocationClientOption option = new LocationClientOption();
		// GPS is enabled, and coordinates are requested in bd09ll so the fixes line up with the
		// map's own coordinates.
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		return option;
	}
}
