// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had: the options a
// LocationClient runs with.
package com.baidu.location;

public class LocationClientOption {
	String coorType;
	int scanSpan;
	boolean isNeedAddress;
	boolean openGps;

	/** The coordinate system of the fixes; the settings file holds them in that system already. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Below 1000 ms the client reports one fix per start(); otherwise it repeats at this span. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** Without it a fix carries no address, district, city or province. */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}
}
