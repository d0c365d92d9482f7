/*
 * Wraps the Baidu location client to get one position fix. start begins locating; the inner
 * listener copies coordinates and address into fields and a shared address model; callListener
 * then stops the client, saves the fix to preferences and notifies the registered listener.
 * dispose blocks further notifications and drops the client, after which start and stop do
 * nothing.
 */
package com.garbera.tech;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralvetro.SharePreHelper;
import com.garbera.location.E_Address;
import com.garbera.location.ILocaListener;
import com.garbera.location.ILocation;

public class BaiduLoactaion implements ILocation {
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private Context _context;
	private SharePreHelper shareHelp;
	private ILocaListener _listener;
	/**
	 * Both stay 0 until the first fix arrives.
	 */
	private double lat = 0;// 纬度
	private double lng = 0;// 经度
	private String address;
	private boolean isDestory=false;
	/**
	 * One instance, updated in place, so an E_Address taken from getAddressEntity changes with
	 * each later fix.
	 */
	private E_Address addModel=new E_Address();
	public BaiduLoactaion(Context context) {
		_context = context;
		shareHelp = new SharePreHelper(_context.getApplicationContext());
		mLocationClient = new LocationClient(_context.getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.setLocOption(option());
	}
	private LocationClientOption option() {
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");// 设置坐标类型
		// Asks for a fix every 5000 ms, but callListener stops the client after the first one, so
		// a repeat comes only if start is called again.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		return option;
	}
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored: the earlier values stay and the client keeps running.
			if (location != null) {
				lat = location.getLatitude();
				lng = location.getLongitude();
				address = location.getAddrStr();
				addModel.area=location.getDistrict();
				addModel.city=location.getCity();
				addModel.province=location.getProvince();
				addModel.address = address;
				callListener(address, lat, lng);
			}
		}
	}
	private void callListener(String detailAddress,double lat,double lng){
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();// 定位一次就结束
		}
		shareHelp.putString("P_Location_Address_Detail", detailAddress);
		// Coordinates are saved as decimal strings, e.g. 39.9 as "39.9".
		shareHelp.putString("P_Location_Lat", lat+"");
		shareHelp.putString("P_Location_Lng", lng+"");
		if (_listener != null&&!isDestory) 
			_listener.onSuccess(detailAddress, lat, lng);
	}
	@Override
	public void setListener(ILocaListener listener) {
		_listener = listener;
	}
	@Override
	public double getLng() {
		return lng;
	}
	@Override
	public double getLat() {
		return lat;
	}
	@Override
	public String getAddress() {
		return address;
	}
	@Override
	public void start() {
		if (mLocationClient != null&&!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}
	@Override
	public void stop() {
		if (mLocationClient != null&&mLocationClient.isStarted()) 
			mLocationClient.stop();
	}
	@Override
	public void dispose() {
		isDestory=true;
		stop();
		_context=null;
		if(mLocationClient!=null){
			mLocationClient=null;
		}
	}
	@Override
	public E_Address getAddressEntity() {
		return addModel;
	}
}
