/*
 * Holds one user's profile and login state and converts it to and from a JSON string: the String
 * constructor fills the fields from JSON, and getUserInfoJson writes them back. Parsing goes
 * through getJsonObject, so empty or malformed input leaves every field at its Java default
 * instead of throwing. fans, follow and user_id are neither read nor written in either direction.
 */
package com.garbera.entityjson;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private String Tag = UserInfo.class.getName();
	public boolean isLogin = false;
	public String OpenId;
	public int UserID;
	public String PhoneNum;
	public String Token;
	public String UserImg;
	public String UserName;
	public String UserPwd;
	
	public String sex ;
	public String birth ;
	public int fans ;
	public int follow ;
	public String introduction ;
	public String province ;
	public String city ;
	public int user_id ; 
	public String head_pic ;
	
	public String LoginName ;
	


	public UserInfo() {
		super();
	}

	/**
	 * A missing key gives "" for strings, false for isLogin and -1 for UserID. If the whole string
	 * is empty or not valid JSON, UserID stays 0 and the strings stay null.
	 */
	public UserInfo(String jsonUserInfo){

		JSONObject json = getJsonObject(jsonUserInfo);
		if(json != null){
			this.isLogin = json.optBoolean("isLogin");
			this.OpenId = json.optString("OpenId");
			this.UserID = json.optInt("UserID",-1);
			this.PhoneNum = json.optString("PhoneNum");
			this.Token = json.optString("Token");
			this.UserImg = json.optString("UserImg");
			this.UserName = json.optString("UserName");
			this.UserPwd = json.optString("UserPwd");
			
			this.sex = json.optString("sex") ;
			this.province = json.optString("province") ;
			this.city = json.optString("city") ;
			this.birth = json.optString("birth") ;
			this.head_pic = json.optString("head_pic") ;
			this.introduction = json.optString("introduction") ;
			this.LoginName = json.optString("LoginName") ;
		}
	}
	
	/**
	 * Maps "1" and "2" to the two fixed labels; any other value, including null, gets the third
	 * label.
	 */
	public String getSex(String sex){
		if("1".equals(sex))
		return "男" ;
		else if("2".equals(sex))
		return "女" ;
		return "未填写" ;
	}


	/**
	 * Returns null for null, empty or unparsable input; a parse error is logged under Tag rather
	 * than thrown.
	 */
	private JSONObject getJsonObject(String result){
		JSONObject json_rootobj = null;
		if(result!=null&&!"".equals(result))
		try{
			json_rootobj= new JSONObject(result);
		}catch(JSONException ex){
			ex.printStackTrace();
			Log.e(Tag,ex.getMessage());
		}
		return json_rootobj;
	}

	public String getUserInfoJson(){
		JSONObject json_rootobj = new JSONObject();
		try {
			// With org.json, put with a null value removes the key, so string fields that are null
			// are left out of the output.
			json_rootobj.put("isLogin", this.isLogin);
			json_rootobj.put("OpenId", this.OpenId);
			json_rootobj.put("UserID", this.UserID);
			json_rootobj.put("PhoneNum", this.PhoneNum);
			json_rootobj.put("UserImg",this.UserImg);
			json_rootobj.put("Token",this.Token);
			json_rootobj.put("UserName",this.UserName);
			// UserPwd is written as an empty string, so parsing this output back yields an empty
			// UserPwd whatever the field held.
			json_rootobj.put("UserPwd","");
			json_rootobj.put("sex", this.sex);
			json_rootobj.put("province", this.province);
			json_rootobj.put("city", this.city);
			json_rootobj.put("birth", this.birth);
			json_rootobj.put("head_pic", this.head_pic);
			json_rootobj.put("introduction", this.introduction);
			json_rootobj.put("LoginName", this.LoginName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json_rootobj.toString();
	}
}
