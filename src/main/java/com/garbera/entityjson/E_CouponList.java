/*
 * Parses a shop page response into the shop's E_Company record and its list of E_Coupon offers,
 * keeping each part's raw JSON text alongside the parsed form.
 */
package com.garbera.entityjson;

import com.ralvetro.DBCommon;
import com.network.common.JsonBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述： 返回值
 */

public class E_CouponList extends JsonBase{

	public String company_info;//商家详情 结构Json
	public E_Company CompanyInfo;//商家详情
	
	public String coupon_list;//优惠券列表 结构Json
	/**
	 * Starts as an empty list, so an instance made with the default constructor or from text that
	 * does not parse never has a null list.
	 */
	public List<E_Coupon> CouponList=new ArrayList<E_Coupon>();//优惠券列表
	
	public E_CouponList() {
		super();
	}
	
	
	
	public E_CouponList(String json) {
		super();
			JSONObject object=getJsonObject(json);
			if (object!=null) {
				company_info=(object.optString("company_info"));
				CompanyInfo=new E_Company(company_info);
				
				coupon_list=(object.optString("coupon_list"));
				JSONArray cArray = object.optJSONArray("coupon_list");
				// getListByArray returns null for a missing or empty coupon_list array, and the
				// next lines replace that null with an empty list.
				CouponList = new E_Coupon().getListByArray(cArray);
				if (CouponList==null) {
					CouponList = new ArrayList<E_Coupon>();
				}
		}
	}

	@Override
	public List<E_CouponList> getListByArray(JSONArray array) {
		List<E_CouponList> list=null;
		if(array!= null && array.length()>=1){
			list = new ArrayList<E_CouponList>();
			for (int i = 0; i < array.length(); i++) {
				String json = null;
				try {
					json = array.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				if(!DBCommon.model().isNullOrEmpty(json)){
					E_CouponList models = new E_CouponList(json);
					list.add(models);
				}
			}
		}
		return list;
	}

}
