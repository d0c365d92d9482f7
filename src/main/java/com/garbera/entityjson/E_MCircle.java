/*
 * Parses a circle entry (type, topic count, user name, icon, name, description) from JSON, and an
 * array of them into a list via the string constructor.
 */
package com.garbera.entityjson;

import com.ralvetro.DBCommon;
import com.network.common.JsonBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E_MCircle extends JsonBase{
	public int type;//圈子类型标识
	public int topic_num;
	public String user_name;
	public String icon;
	public String name;
	public String desc;
	
	public E_MCircle(String json) {
		JSONObject jo = getJsonObject(json);
		if (jo != null) {
			// Both integers fall back to -1 when missing, so a topic_num of -1 means no count was
			// sent rather than zero topics.
			type = jo.optInt("type", -1);
			topic_num = jo.optInt("topic_num", -1);
			user_name = jo.optString("user_name");
			icon = jo.optString("icon");
			name = jo.optString("name");
			desc = jo.optString("desc");
		}
	}

	public E_MCircle() {
	}

	@Override
	public List<E_MCircle> getListByArray(JSONArray ja) {
		// Null when the array is null or empty; entries whose getString fails are logged and
		// skipped.
		List<E_MCircle> list = null;
		if (ja != null && ja.length() >= 1) {
			list = new ArrayList<E_MCircle>();
			for (int i = 0; i < ja.length(); i++) {
				String listJson = null;
				try {
					listJson = ja.getString(i);
				} catch (JSONException ex) {
					ex.printStackTrace();
					continue;
				}
				if (!DBCommon.model().isNullOrEmpty(listJson)) {
					E_MCircle jObj = new E_MCircle(listJson);
					list.add(jObj);
				}
			}
		}
		return list;
	}
}
