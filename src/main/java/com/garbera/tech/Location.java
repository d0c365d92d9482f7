/*
 * Sets a Baidu map to zoom level 14 with its my-location layer on, then starts a location client
 * that reports to the given listener. Calling setbaidumap again stops the previous client before
 * replacing it, so one instance never leaves two of its clients running.
 */
package com.garbera.tech;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;

public class Location {

	private LocationClient mLocClient;
	public void setbaidumap(BaiduMap mBaiduMap,Context context,BDLocationListener Listener) {
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true);
		// Stopping the earlier client first keeps a repeated call from leaving an orphaned client
		// still sending fixes to an old listener.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(Listener);
		mLocClient.setLocOption(option());
		mLocClient.start();
	}
	private LocationClientOption option() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		return option;
	}
}
