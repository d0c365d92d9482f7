/*
 * Parses a member profile response: status code and success flag, profile text fields, follow and
 * fan counts, and a display label derived from the sex code. The constructor calls getSex, which
 * both returns the label and stores it in sexText. getListByArray parses each element string of an
 * array the same way.
 */
package com.garbera.entityjson;

import com.ralvetro.DBCommon;
import com.network.common.JsonBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E_Member extends JsonBase{
	public boolean resultStatus = false;
	public String status_code = "";
	public int status;
	public String info = "";
	public int user_id;
	public String head_pic;
	public String user_name;
	public String telephone;
	public String introduction;
	public String province;
	public String city;
	public String sex;
	public String sexText;
	public String area;
	public String birth;
	public String address;
	public String birthText;
	public String hair_image;
	public int follow;
	public int fans;
	
	public E_Member(String json) {
		JSONObject jo = getJsonObject(json);
		if (jo != null) {
			status_code = jo.optString("status");
			// Status is read both as text and as a number. resultStatus is true only when the
			// number is exactly 1, so a missing status (0) counts as failure.
			status = jo.optInt("status",0);
			resultStatus = (status == 1 ? true : false); 
			info = jo.optString("info");
			
			user_id = jo.optInt("user_id",-1);
			head_pic = jo.optString("head_pic");
			user_name = jo.optString("user_name");
			telephone = jo.optString("telephone");
			introduction = jo.optString("introduction");
			province = jo.optString("province");
			city = jo.optString("city");
			sex = jo.optString("sex");
			// getSex already assigns sexText from inside the call, and this line stores the
			// returned label there again.
			sexText = getSex(sex);
			area = jo.optString("area");
			birth = jo.optString("birth");
			hair_image = jo.optString("hair_image");
			
			// Follow and fan counts default to 0, not -1 as user_id does.
			follow = jo.optInt("follow",0);
			fans = jo.optInt("fans",0);
		}
	}
	
	public E_Member() {
	}
	
	
	/**
	 * Maps "1" to 男 and "2" to 女; null, an empty string or any other code gives 未填写. Calling it
	 * also overwrites the sexText field.
	 */
	public String getSex(String sex) {
		if("1".equals(sex)){
			sexText = "男";
		}else if("2".equals(sex)){
			sexText = "女";
		}else{
			sexText = "未填写";
		}
		return sexText;
	}

	@Override
	public List<E_Member> getListByArray(JSONArray ja) {
		// Null for a null or empty array.
		List<E_Member> list = null;
		if (ja != null && ja.length() >= 1) {
			list = new ArrayList<E_Member>();
			for (int i = 0; i < ja.length(); i++) {
				String listJson = null;
				try {
					listJson = ja.getString(i);
				} catch (JSONException ex) {
					ex.printStackTrace();
					continue;
				}
				if (!DBCommon.model().isNullOrEmpty(listJson)) {
					E_Member jObj = new E_Member(listJson);
					list.add(jObj);
				}
			}
		}
		return list;
	}
	
}
