package com.garbera.location;

/**
 * 定位得到的地址
 */
public class E_Address {
	/** 区/县 */
	public String area;
	/** 市 */
	public String city;
	/** 省 */
	public String province;
	/** 详细地址 */
	public String address;
}
