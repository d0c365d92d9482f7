/*
 * Turns coupon history JSON into records, each with a display label for its type. An array of
 * entries becomes a list by passing each element string to the string constructor.
 */
package com.garbera.entityjson;

import com.ralvetro.DBCommon;
import com.network.common.JsonBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E_CustomCouponHistory extends JsonBase{
	public String show_name;
	public double money;
	public String type;
	public String TypeShow;
	public String time;
	public Date Time;
	
	public E_CustomCouponHistory(String json) {
		JSONObject jo = getJsonObject(json);
		if (jo != null) {
			show_name = jo.optString("show_name");
			// optDouble with no fallback gives NaN when money is missing or not a number.
			money = jo.optDouble("money");
			type = jo.optString("type");
			// TypeShow maps get, use and send to their labels. Any other value, including a
			// missing type (read as an empty string), falls back to 交易.
			if ("get".equals(type)) {
				TypeShow = "获得";
			}else if ("use".equals(type)) {
				TypeShow = "使用";
			}else if ("send".equals(type)) {
				TypeShow = "赠送";
			}else {
				TypeShow = "交易";
			}
			time = jo.optString("time");
			Time = getDate(jo, "time");
		}
	}

	public E_CustomCouponHistory() {
	}

	@Override
	public List<E_CustomCouponHistory> getListByArray(JSONArray ja) {
		// Null for a null or empty array; elements whose getString fails are logged and skipped.
		List<E_CustomCouponHistory> list = null;
		if (ja != null && ja.length() >= 1) {
			list = new ArrayList<E_CustomCouponHistory>();
			for (int i = 0; i < ja.length(); i++) {
				String listJson = null;
				try {
					listJson = ja.getString(i);
				} catch (JSONException ex) {
					ex.printStackTrace();
					continue;
				}
				if (!DBCommon.model().isNullOrEmpty(listJson)) {
					E_CustomCouponHistory jObj = new E_CustomCouponHistory(listJson);
					list.add(jObj);
				}
			}
		}
		return list;
	}
}
