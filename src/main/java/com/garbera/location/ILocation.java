package com.garbera.location;

/**
 * A location service: start() asks for a fix, the listener gets it, and the last fix can be read
 * back.
 */
public interface ILocation {
	void setListener(ILocaListener listener);

	void start();

	void stop();

	/** 释放, 之后不再回调 */
	void dispose();

	/** 纬度 */
	double getLat();

	/** 经度 */
	double getLng();

	/** 详细地址 */
	String getAddress();

	/** 地址实体(省, 市, 区, 详细地址) */
	E_Address getAddressEntity();
}
