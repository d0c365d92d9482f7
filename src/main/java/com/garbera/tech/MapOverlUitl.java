/*
 * Distance and travel-time helpers for Baidu map coordinates. getValueDistance gives the
 * straight-line distance in kilometres, rounded up to one decimal. The time methods turn a
 * kilometre value into whole minutes at a fixed speed each for walking, driving and transit.
 */
package com.garbera.tech;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.math.BigDecimal;

public class MapOverlUitl {
	private double distancelong;// 用于保存距离
	public double getDistance(LatLng p1LL,LatLng p2LL){
        // 计算两个点之间的距离  
        double d = DistanceUtil.getDistance(p1LL, p2LL);  
        // Dividing by 1000 converts the metre result to kilometres.
        d = d / 1000;
        return d;  
	}
	/** 
	 * 保留1位小数，向上取整 
	 * */  
	public double getValueWith2Suffix(double dbl){   
	    BigDecimal bg = BigDecimal.valueOf(dbl);  
	    // ROUND_CEILING rounds toward positive infinity: 1.23 becomes 1.3, while 1.2 stays 1.2.
	    double f3 = bg.setScale(1, BigDecimal.ROUND_CEILING).doubleValue();     
	    return f3;     
	}   
	public double getValueDistance(LatLng LatLng,LatLng LatLngend){
		distancelong = getDistance(LatLng, LatLngend);
		double getdistnce = getValueWith2Suffix(distancelong);
		return getdistnce;
	}
	
	//步行时间 
	public double getwalktime(double dbl){
		// Kilometres times 1000 gives metres, divided by 60 metres per minute and truncated by the
		// int cast; 1.3 km gives 1300 / 60 = 21.67, returned as 21.0.
		int showtime = (int)((dbl * (double)1000)/(double)60);
		return showtime;
	}
	//开车时间
	public double getdrivetime(double dbl){
		// Driving uses 300 metres per minute: 1.3 km gives 4.33, truncated to 4.
		int showtime =(int) ((dbl * (double)1000)/ (double)300);
		
		return showtime;
	}
	//公共交通 时间
	public double gettransittime(double dbl){
		// Transit uses 160 metres per minute: 1.3 km gives 8.125, truncated to 8.
		int showtime = (int)((dbl * (double)1000)/ (double)160);
		
		return showtime;
	}
}
