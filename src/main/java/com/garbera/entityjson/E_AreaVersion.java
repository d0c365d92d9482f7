/*
 * Reads the region data version from a JSON object, keeping it both as text and as a number, and
 * offers the usual array-to-list helper.
 */
package com.garbera.entityjson;

import com.ralvetro.DBCommon;
import com.network.common.JsonBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述： 地区版本
 */


public class E_AreaVersion extends JsonBase{

	public double Area_Version;
	public String area_version;
	
	public E_AreaVersion() {
		super();
	}

	public E_AreaVersion(String json) {
		super();
		JSONObject object=getJsonObject(json);
		if (object!=null) {
			// Both fields come from the same area_version key. The numeric one goes through
			// optInt, so it holds a whole number, such as 3 for a value of 3, or -1 when the key
			// is absent or not numeric.
			Area_Version=(object.optInt("area_version",-1));
			area_version=(object.optString("area_version"));
		}
	}
	
	@Override
	public List<E_AreaVersion> getListByArray(JSONArray array) {
		List<E_AreaVersion> list=null;
		if(array!= null && array.length()>=1){
			list = new ArrayList<E_AreaVersion>();
			for (int i = 0; i < array.length(); i++) {
				String json = null;
				try {
					json = array.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				if(!DBCommon.model().isNullOrEmpty(json)){
					E_AreaVersion models = new E_AreaVersion(json);
					list.add(models);
				}
			}
		}
		return list;
	}

}
