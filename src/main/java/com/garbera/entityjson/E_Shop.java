/*
 * Shop row data. The fields are public, so they are read without getters, and the setters fill
 * them one at a time.
 */
package com.garbera.entityjson;

/**
 * 店铺
 */
public class E_Shop {
	public String company_name; //店铺名称
	public String img_hair;     //店铺图片
	public String address;      //店铺地址
	public String juli;         //距离
	public String point;        //评分

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public void setImg_hair(String img_hair) {
		this.img_hair = img_hair;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setJuli(String juli) {
		this.juli = juli;
	}

	public void setPoint(String point) {
		this.point = point;
	}
}
