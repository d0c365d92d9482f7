/*
 * Holds the fields of one WeChat payment request, read from a JSON object by key name, with a
 * helper that builds a list from a JSON array of such objects.
 */
package com.garbera.pay.wxpay;

import com.ralvetro.DBCommon;
import com.network.common.JsonBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  E_PayParams extends JsonBase  {
	public String appid;
	public String noncestr;
	public String prepayid;
	public String timestamp;

	public String partnerid;	
	public String sign;
	public String package_value;
	
	
	public E_PayParams(){
		
	}
	
	/**
	 * If the text is not a JSON object every field stays null; absent keys become empty strings
	 * through optString.
	 */
	public E_PayParams(String jsonStr){		
		JSONObject jo = getJsonObject(jsonStr);
		if (jo != null) {
			appid = jo.optString("appid");
			prepayid = jo.optString("prepayid");
			noncestr = jo.optString("noncestr");
			timestamp = jo.optString("timestamp");
			partnerid = jo.optString("partnerid");  		 
			sign = jo.optString("sign");  			
			package_value = jo.optString("package_value");  			 
		}		
	}
	@Override
	public List<E_PayParams> getListByArray (JSONArray array) {
		if (array != null && array.length()>=1) {
			List<E_PayParams> eList = new ArrayList<E_PayParams>();
			for (int i=0;i<array.length();i++) {
				String o = null;
				try {
					o = array.getString(i);
				} catch (JSONException je) {
					je.printStackTrace();
					continue;
				}
				if (!DBCommon.model().isNullOrEmpty(o)) {
					E_PayParams e = new E_PayParams(o);
					eList.add(e);
				}
			}

			return eList;
		} else {
			return null;
		}
	}

	

}
