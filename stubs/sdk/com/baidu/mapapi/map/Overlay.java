// Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had: something drawn on the
// map (the app adds Markers and takes them off again).
package com.baidu.mapapi.map;

public abstract class Overlay {
	/** Overlays with a higher zIndex are drawn above, and tapped before, lower ones. */
	int zIndex;
	BaiduMap map;

	/** Takes the overlay off the map that it was added to. */
	public void remove() {
		if (map != null)
			map.removeOverlay(this);
		map = null;
	}
}
