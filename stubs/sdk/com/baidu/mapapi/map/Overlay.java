// Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had: something drawn on the
// map (the app only adds Markers).
package com.baidu.mapapi.map;

public abstract class Overlay {
	/** Overlays with a higher zIndex are drawn above, and tapped before, lower ones. */
	int zIndex;
}
