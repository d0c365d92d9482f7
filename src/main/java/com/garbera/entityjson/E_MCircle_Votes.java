/*
 * Parses one vote option (id, total, percent, text) and lists of them. E_MCircleTopic uses
 * getListByArray to fill its Votes list.
 */
package com.garbera.entityjson;

import com.ralvetro.DBCommon;
import com.network.common.JsonBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E_MCircle_Votes extends JsonBase{
	public int vote_id;
	public int total;
	public int percent;
	public String content;
	
	public E_MCircle_Votes(String json) {
		JSONObject jo = getJsonObject(json);
		if (jo != null) {
			// Every integer defaults to -1 when absent, so a percent of -1 means no value rather
			// than zero percent.
			vote_id = jo.optInt("vote_id", -1);
			total = jo.optInt("total", -1);
			percent = jo.optInt("percent", -1);
			content = jo.optString("content");
		}
	}

	public E_MCircle_Votes() {
	}

	@Override
	public List<E_MCircle_Votes> getListByArray(JSONArray ja) {
		// Null, not empty, for a null or empty array; elements whose getString fails are logged
		// and skipped.
		List<E_MCircle_Votes> list = null;
		if (ja != null && ja.length() >= 1) {
			list = new ArrayList<E_MCircle_Votes>();
			for (int i = 0; i < ja.length(); i++) {
				String listJson = null;
				try {
					listJson = ja.getString(i);
				} catch (JSONException ex) {
					ex.printStackTrace();
					continue;
				}
				if (!DBCommon.model().isNullOrEmpty(listJson)) {
					E_MCircle_Votes jObj = new E_MCircle_Votes(listJson);
					list.add(jObj);
				}
			}
		}
		return list;
	}
}
