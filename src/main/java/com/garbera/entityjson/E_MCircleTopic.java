/*
 * Parses a circle topic with its counters, author, time, image, text and nested vote options. The
 * constructor keeps the votes value both as raw text and as a list built by
 * E_MCircle_Votes.getListByArray, so each topic carries parsed vote objects. getListByArray
 * repeats the topic parsing for every element string of an array.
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

public class E_MCircleTopic extends JsonBase{
	public int type;//圈子类型标识
	public int topic_id;
	public int view_num;
	public int praise_num;
	public int comment_num;
	public String user_name;
	public String head_pic;
	public String create_time;
	public Date Create_Time;
	public String image;
	public String content;
	public String votes;
	public List<E_MCircle_Votes> Votes;
	
	public E_MCircleTopic(String json) {
		JSONObject jo = getJsonObject(json);
		if (jo != null) {
			type = jo.optInt("type", -1);
			topic_id = jo.optInt("topic_id", -1);
			// Counters fall back to -1 when missing, which tells an absent count apart from a real
			// zero.
			view_num = jo.optInt("view_num", -1);
			praise_num = jo.optInt("praise_num", -1);
			comment_num = jo.optInt("comment_num", -1);
			user_name = jo.optString("user_name");
			head_pic = jo.optString("head_pic");
			create_time = jo.optString("create_time");
			Create_Time = getDate(jo, "create_time");
			image = jo.optString("image");
			content = jo.optString("content");
			
			votes = jo.optString("votes");
			// Votes is null when E_MCircle_Votes.getListByArray receives a null or empty array, so
			// check it before iterating.
			Votes = new E_MCircle_Votes().getListByArray(getArray(jo, "votes"));
		}
	}

	public E_MCircleTopic() {
	}

	@Override
	public List<E_MCircleTopic> getListByArray(JSONArray ja) {
		// Null for a null or empty array.
		List<E_MCircleTopic> list = null;
		if (ja != null && ja.length() >= 1) {
			list = new ArrayList<E_MCircleTopic>();
			for (int i = 0; i < ja.length(); i++) {
				String listJson = null;
				try {
					listJson = ja.getString(i);
				} catch (JSONException ex) {
					ex.printStackTrace();
					continue;
				}
				if (!DBCommon.model().isNullOrEmpty(listJson)) {
					E_MCircleTopic jObj = new E_MCircleTopic(listJson);
					list.add(jObj);
				}
			}
		}
		return list;
	}
}
