/*
 * Parses home page ad entries (address, type, id, sort order) and lists of them. Each array
 * element string goes through the string constructor.
 */
package com.garbera.entityjson;

import com.ralvetro.DBCommon;
import com.network.common.JsonBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E_HomePageImageList extends JsonBase{
	public String ad_url;
	public int ad_type;//0是链接，1是文字，2是优惠券
	public int ad_id;
	public int sort;
	
	public E_HomePageImageList(String json) {
		JSONObject jo = getJsonObject(json);
		if (jo != null) {
			// Each integer falls back to -1, which lies outside the 0 to 2 ad_type codes noted on
			// the field, so an absent type can't be mistaken for a link.
			ad_id = jo.optInt("ad_id", -1);
			ad_url = jo.optString("ad_url");
			ad_type = jo.optInt("ad_type", -1);
			sort = jo.optInt("sort", -1);
		}
	}

	public E_HomePageImageList() {
	}

	@Override
	public List<E_HomePageImageList> getListByArray(JSONArray ja) {
		// Returned null when there is nothing to parse.
		List<E_HomePageImageList> list = null;
		if (ja != null && ja.length() >= 1) {
			list = new ArrayList<E_HomePageImageList>();
			for (int i = 0; i < ja.length(); i++) {
				String listJson = null;
				try {
					listJson = ja.getString(i);
				} catch (JSONException ex) {
					ex.printStackTrace();
					continue;
				}
				if (!DBCommon.model().isNullOrEmpty(listJson)) {
					E_HomePageImageList jObj = new E_HomePageImageList(listJson);
					list.add(jObj);
				}
			}
		}
		return list;
	}
	
}
