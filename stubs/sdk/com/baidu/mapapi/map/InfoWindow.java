// Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had: a window shown above a
// point of the map; BaiduMap.showInfoWindow puts its view into the MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final BitmapDescriptor descriptor;
	final LatLng position;
	/** Pixels from the point to the window's bottom edge (negative: above the point). */
	final int yOffset;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor bd, LatLng position, int yOffset,
			OnInfoWindowClickListener listener) {
		this.descriptor = bd;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}
}
