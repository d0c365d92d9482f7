// Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had: a point of interest on
// the map. The stand-in map draws no points of interest, so onMapPoiClick is never called.
package com.baidu.mapapi.map;

public class MapPoi {
}
