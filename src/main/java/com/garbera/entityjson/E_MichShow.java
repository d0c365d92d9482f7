/*
 * Parses one display section of an activity: its ids, sort position, type and content. When the
 * type is coupon_list, the content is read as an array of E_MichShowCoupon objects. getListByArray
 * parses each element string of an array into a section.
 */
package com.garbera.entityjson;

import com.ralvetro.DBCommon;
import com.network.common.JsonBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E_MichShow extends JsonBase{
	public int id;
	public int active_id;
	public int sub_sort;
	public String sub_type;
	public String sub_content;
	
	/**
	 * Starts as an empty list, so the constructors leave it non-null for sections of other types
	 * and for instances made with the no-arg constructor.
	 */
	public List<E_MichShowCoupon> CouponList = new ArrayList<E_MichShowCoupon>();
	
	public E_MichShow(String json) {
		JSONObject jo = getJsonObject(json);
		if (jo != null) {
			id = jo.optInt("id", -1);
			active_id = jo.optInt("active_id", -1);
			sub_sort = jo.optInt("sub_sort", -1);
			sub_type = jo.optString("sub_type");
			sub_content = jo.optString("sub_content");
			if ("coupon_list".equals(sub_type)) {
				// optJSONArray gives null when sub_content isn't an array, and getListByArray
				// gives null for a null or empty array. Both cases are replaced with an empty list
				// below.
				JSONArray cArray = jo.optJSONArray("sub_content");
				CouponList = new E_MichShowCoupon().getListByArray(cArray);
				
				if (CouponList == null) {
					CouponList = new ArrayList<E_MichShowCoupon>();
				}
			}
		}
	}

	public E_MichShow() {
	}

	@Override
	public List<E_MichShow> getListByArray(JSONArray ja) {
		// Null for a null or empty array.
		List<E_MichShow> list = null;
		if (ja != null && ja.length() >= 1) {
			list = new ArrayList<E_MichShow>();
			for (int i = 0; i < ja.length(); i++) {
				String listJson = null;
				try {
					listJson = ja.getString(i);
				} catch (JSONException ex) {
					ex.printStackTrace();
					continue;
				}
				if (!DBCommon.model().isNullOrEmpty(listJson)) {
					E_MichShow jObj = new E_MichShow(listJson);
					list.add(jObj);
				}
			}
		}
		return list;
	}
	
}
