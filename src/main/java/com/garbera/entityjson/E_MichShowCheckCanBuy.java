/*
 * Parses a purchase eligibility check response into can_buy and status, both kept as text.
 * getListByArray turns an array's element strings into a list of such results.
 */
package com.garbera.entityjson;

import com.ralvetro.DBCommon;
import com.network.common.JsonBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E_MichShowCheckCanBuy extends JsonBase{
	public String can_buy;//1是可以买，0是不可以买
	public String status;
	public E_MichShowCheckCanBuy(String json) {
		JSONObject jo = getJsonObject(json);
		if (jo != null) {
			// Missing keys read as empty strings, which match neither 1 nor 0, so a comparison
			// with "1" is false when can_buy is absent.
			can_buy = jo.optString("can_buy");
			status = jo.optString("status");
		}
	}

	public E_MichShowCheckCanBuy() {
	}

	@Override
	public List<E_MichShowCheckCanBuy> getListByArray(JSONArray ja) {
		// Null for a null or empty array.
		List<E_MichShowCheckCanBuy> list = null;
		if (ja != null && ja.length() >= 1) {
			list = new ArrayList<E_MichShowCheckCanBuy>();
			for (int i = 0; i < ja.length(); i++) {
				String listJson = null;
				try {
					listJson = ja.getString(i);
				} catch (JSONException ex) {
					ex.printStackTrace();
					continue;
				}
				if (!DBCommon.model().isNullOrEmpty(listJson)) {
					E_MichShowCheckCanBuy jObj = new E_MichShowCheckCanBuy(listJson);
					list.add(jObj);
				}
			}
		}
		return list;
	}

	
}
