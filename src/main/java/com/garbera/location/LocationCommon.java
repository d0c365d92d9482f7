package com.garbera.location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ralvetro.DBCommon;

public class LocationCommon {

	public String getDistance(double begin_lat, double begin_lng,
			double end_lat, double end_lng) {
		LatLng ptCurrent = new LatLng(begin_lat, begin_lng);
		LatLng ptTarget = new LatLng(end_lat, end_lng);
		double i = DistanceUtil.getDistance(ptCurrent, ptTarget);
		// A negative distance is clamped to 0 before formatting, so toKM never receives a negative
		// value.
		if(i<0){ i =0;}
		String res = DBCommon.model().toKM(i);
		return res;
	}
	
	public String getDistance(String begin_lat, String begin_lng,
			String end_lat, String end_lng) {
		LatLng ptCurrent = new LatLng(toDouble(begin_lat), toDouble(begin_lng));
		LatLng ptTarget = new LatLng(toDouble(end_lat), toDouble(end_lng));
		double i = DistanceUtil.getDistance(ptCurrent, ptTarget);
		if(i<0){ i =0;}
		String res = DBCommon.model().toKM(i);
		return res;
	}
	
	private double toDouble(String dou) {
		return DBCommon.model().toDouble(dou, 0);
	}
}
