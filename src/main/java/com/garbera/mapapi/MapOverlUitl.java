/*
 * Turns two map points into a distance in kilometres, rounded up to one decimal. It also converts
 * a kilometre value into whole-number time estimates by multiplying by 1000, dividing by a fixed
 * divisor and truncating.
 */
package com.garbera.mapapi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.math.BigDecimal;

public class MapOverlUitl {
	private double distancelong;
	public double getDistance(LatLng p1LL, LatLng p2LL){
		// DistanceUtil returns metres, so dividing by 1000 gives kilometres.
		return (DistanceUtil.getDistance(p1LL, p2LL)/1000);
	}
	public double getValueWith2Suffix(double dbl){
		BigDecimal bd = BigDecimal.valueOf(dbl);
		// ROUND_CEILING at scale 1 rounds up, so 1.21 becomes 1.3 and 1.2 stays 1.2.
		return bd.setScale(1,BigDecimal.ROUND_CEILING).doubleValue();
	}
	public double getValueDistance(LatLng LatLng,LatLng LatLngend){
		distancelong=getDistance(LatLng,LatLngend);
		double getdistnce=getValueWith2Suffix(distancelong);
		return getdistnce;
	}
	public double getwalktime(double dbl){
	    // For example, 1.25 gives 1250 / 60 = 20.83, which the int cast truncates to 20.
	    int showtime=(int) ((dbl*1000)/60);
		return showtime;
	}
	public double getdrivetime(double dbl){
	    int showtime=(int) ((dbl*1000)/300);
		return showtime;
	}
	public double gettransittime(double dbl){
	    int showtime=(int) ((dbl*1000)/160);
		return showtime;
	}
}
