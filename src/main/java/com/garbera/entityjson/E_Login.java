/*
 * Parses a login or status response. It derives a success flag from the status code, converts the
 * server time from seconds to a Date, and holds the user fields returned on success.
 * getListByArray applies the same parsing to each element string of an array.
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

public class E_Login extends JsonBase {
	public String status_code = "";
	public int status;
	public String info = "";
	public long did;//设备ID
	public long sertime;
	public Date stime;
	public String token;
	//	登陆成功可获得的参数
	public String user_name;
	public String phone;
	public int user_id;
	public String open_id;

	public boolean resultStatus = false;//status 为 1 时为 true
	
	public E_Login(String json) {
		JSONObject jo = getJsonObject(json);
		if (jo != null) {
			// The same status key is read twice, once as text and once as a number. A missing or
			// non-numeric status gives 0, so resultStatus is false.
			status_code = jo.optString("status");
			status = jo.optInt("status",0);
			resultStatus = (status == 1 ? true : false); 
			info = jo.optString("info");
			did = jo.optLong("did",1);
			sertime = jo.optLong("sertime",1);
			// sertime is in seconds and Date takes milliseconds, so 60 becomes 60000. The fallback
			// of 1 gives 1000.
			stime = new Date(sertime*1000);
			token = jo.optString("token");
			user_name = jo.optString("user_name");
			phone = jo.optString("phone");
			user_id = jo.optInt("user_id",-1);
			open_id = jo.optString("open_id");
		}
	}

	public E_Login() {
	}

	@Override
	public List<E_Login> getListByArray(JSONArray ja) {
		// Null for a null or empty array.
		List<E_Login> list = null;
		if (ja != null && ja.length() >= 1) {
			list = new ArrayList<E_Login>();
			for (int i = 0; i < ja.length(); i++) {
				String listJson = null;
				try {
					listJson = ja.getString(i);
				} catch (JSONException ex) {
					ex.printStackTrace();
					continue;
				}
				if (!DBCommon.model().isNullOrEmpty(listJson)) {
					E_Login jObj = new E_Login(listJson);
					list.add(jObj);
				}
			}
		}
		return list;
	}
}
