// Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had: a change of the map's
// centre and/or zoom level, applied by BaiduMap.setMapStatus / animateMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	/** New centre, or null to keep the centre. */
	final LatLng target;
	/** New zoom level, or null to keep the level. */
	final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
