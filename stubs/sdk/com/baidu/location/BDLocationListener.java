// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had: the listener a
// LocationClient reports fixes to.
package com.baidu.location;

public interface BDLocationListener {
	/** Called on the main thread with each fix, or with a failed fix (see BDLocation.getLocType). */
	void onReceiveLocation(BDLocation location);
}
