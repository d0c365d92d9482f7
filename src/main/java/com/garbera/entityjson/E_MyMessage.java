/*
 * Parses a user message: receiver and sender ids, sender group, message type, read flag, title,
 * content, image, time and sender profile. The read text is turned into a boolean, and the time
 * becomes a Date through the inherited getDateByTimeStamp. getListByArray parses each element
 * string of an array into a message.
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

public class E_MyMessage extends JsonBase{
    public int messuuid;
    public int user_id;
    public int from_user_id;
    public int from_user_group;
    public int msg_type;
    public String read;
    public boolean isRead;
    public String title;
    public String content;
    public String image;
    public String messtime;
    public Date Messtime;
    
    public String user_name;
    public String head_pic;
	
	public E_MyMessage(String json) {
		JSONObject jo = getJsonObject(json);
		if (jo != null) {
			messuuid = jo.optInt("messuuid", -1);//消息ID，修改消息状态时需要
			user_id = jo.optInt("user_id", -1);//消息的接收对象，是哪个帐号的
			from_user_id = jo.optInt("from_user_id", -1);//消息的发送者
			from_user_group = jo.optInt("from_user_group", 0);//发送者类型
			msg_type = jo.optInt("msg_type", 0);//消息类型 1：实物返现通知，2：广播消息，3：好友提醒
			read = jo.optString("read");//是否已读：1已读，0未读
			// Only the exact string "1" counts as read. A missing value reads as an empty string
			// and gives false.
			isRead = "1".equals(read);
			title = jo.optString("title");
			content = jo.optString("content");
			image = jo.optString("image");
			
			// messtime is kept as raw text next to the Date built from the same key.
			messtime  = jo.optString("messtime");
			Messtime = getDateByTimeStamp(jo, "messtime");
			
			user_name = jo.optString("user_name");
			head_pic  = jo.optString("head_pic");
		}
	}

	public E_MyMessage() {
	}

	@Override
	public List<E_MyMessage> getListByArray(JSONArray ja) {
		// Returns null for a null or empty array, and logs and skips elements whose getString
		// fails.
		List<E_MyMessage> list = null;
		if (ja != null && ja.length() >= 1) {
			list = new ArrayList<E_MyMessage>();
			for (int i = 0; i < ja.length(); i++) {
				String listJson = null;
				try {
					listJson = ja.getString(i);
				} catch (JSONException ex) {
					ex.printStackTrace();
					continue;
				}
				if (!DBCommon.model().isNullOrEmpty(listJson)) {
					E_MyMessage jObj = new E_MyMessage(listJson);
					list.add(jObj);
				}
			}
		}
		return list;
	}
	
}
