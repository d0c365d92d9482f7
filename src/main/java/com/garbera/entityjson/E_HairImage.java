/*
 * Parses hair image JSON into an id, like count, image address and creation timestamp, plus a Date
 * derived from that timestamp by the inherited getDateByTimeStamp. getListByArray builds a list by
 * running each array element string through the string constructor.
 */
package com.garbera.entityjson;

import com.ralvetro.DBCommon;
import com.network.common.JsonBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E_HairImage extends JsonBase implements Serializable{
	public int id;
	public int like;
	public String image;
	public long create_time;
	public Date CreateTime;
	
	public E_HairImage(String json) {
		JSONObject jo = getJsonObject(json);
		if (jo != null) {
			// A missing or non-numeric id reads as -1 and like reads as 0, so -1 marks an absent
			// id.
			id = jo.optInt("id", -1);
			like = jo.optInt("like",0);
			image = jo.optString("image");
			create_time = jo.optLong("create_time", 0);
			CreateTime = getDateByTimeStamp(jo, "create_time");
		}
	}

	public E_HairImage() {
	}

	@Override
	public List<E_HairImage> getListByArray(JSONArray ja) {
		// Stays null for a null or empty array.
		List<E_HairImage> list = null;
		if (ja != null && ja.length() >= 1) {
			list = new ArrayList<E_HairImage>();
			for (int i = 0; i < ja.length(); i++) {
				String listJson = null;
				try {
					listJson = ja.getString(i);
				} catch (JSONException ex) {
					ex.printStackTrace();
					continue;
				}
				if (!DBCommon.model().isNullOrEmpty(listJson)) {
					E_HairImage jObj = new E_HairImage(listJson);
					list.add(jObj);
				}
			}
		}
		return list;
	}
}
