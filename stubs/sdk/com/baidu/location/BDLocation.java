// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had: one location fix
// as the stand-in LocationClient reads it from its settings file.
package com.baidu.location;

public class BDLocation {
	/** A fix was found. */
	public static final int TYPE_FIX = 1;
	/** No fix: the settings file is missing or holds no lat/lng. */
	public static final int TYPE_FAILED = -1;

	private int locType = TYPE_FAILED;
	private double latitude;
	private double longitude;
	private float radius;
	private String province;
	private String city;
	private String district;
	private String addrStr;

	BDLocation() {
	}

	/** A fix at lat/lng with the given accuracy (metres) and address parts. */
	BDLocation(double latitude, double longitude, float radius, String province, String city,
			String district, String addrStr) {
		this.locType = TYPE_FIX;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.province = province;
		this.city = city;
		this.district = district;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
