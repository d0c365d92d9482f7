// Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had: the description from
// which BaiduMap.addOverlay makes an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay createOverlay();
}
