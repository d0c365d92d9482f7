/*
 * Parses one JSON object into order_num and coupon_num, or an array of such objects into a list of
 * results. The string constructor reads the two fields, and getListByArray reads each array
 * element as a string and passes it to that constructor.
 */
package com.garbera.entityjson;

import com.ralvetro.DBCommon;
import com.network.common.JsonBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E_CouponPayResult extends JsonBase{
	public String order_num;
	public String coupon_num;
	
	public E_CouponPayResult(String json) {
		JSONObject jo = getJsonObject(json);
		if (jo != null) {
			order_num = jo.optString("order_num");
			coupon_num = jo.optString("coupon_num");
		}
	}

	public E_CouponPayResult() {
	}

	@Override
	public List<E_CouponPayResult> getListByArray(JSONArray ja) {
		// Returns null, not an empty list, when the array is null or has no elements.
		List<E_CouponPayResult> list = null;
		if (ja != null && ja.length() >= 1) {
			list = new ArrayList<E_CouponPayResult>();
			for (int i = 0; i < ja.length(); i++) {
				String listJson = null;
				try {
					listJson = ja.getString(i);
				} catch (JSONException ex) {
					ex.printStackTrace();
					continue;
				}
				if (!DBCommon.model().isNullOrEmpty(listJson)) {
					E_CouponPayResult jObj = new E_CouponPayResult(listJson);
					list.add(jObj);
				}
			}
		}
		return list;
	}
}
