package com.garbera.mapapi;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;

/**
 * Zooms the map to 14, turns on the my-location layer and starts the client at once. The client is
 * kept only in mLocClient; a later call stops it before starting a new one.
 */
public class Location {

	private LocationClient mLocClient;
	
	public void setbaidumap(BaiduMap mBaiduMap,Context context,BDLocationListener Listener){
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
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
	private LocationClientOption option(){
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll matches the coordinate type the map expects.
		option.setCoorType("bd09ll");
		return option;
	}
}
