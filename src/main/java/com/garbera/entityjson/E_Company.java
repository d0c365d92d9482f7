/*
 * Parses one shop record from a JSON object, holding its name, id, coordinates, distance and
 * score, and offers the usual array-to-list helper.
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
 * @描述： 商铺公司
 */

public class E_Company extends JsonBase{

	public String company_name;
	public int id;
	public String lat;//纬度
	public String lng;//经度
	public double juli;
	public float point;//得分
	
	public E_Company() {
		super();
	}
	
	public E_Company(String json) {
		super();
			JSONObject object=getJsonObject(json);
			if (object!=null) {
				company_name=(object.optString("company_name"));
				id=(object.optInt("id",-1));
				lat=(object.optString("lat"));
				lng=(object.optString("lng"));
				// Coordinates stay as text. juli and point use optDouble with no default, so a
				// missing value gives NaN, and the float cast keeps point as NaN.
				juli=(object.optDouble("juli"));
				point=((float)object.optDouble("point"));
		}
	}

	@Override
	public List<E_Company> getListByArray(JSONArray array) {
		// Null comes back for a null or empty array, so callers need a null check before
		// iterating.
		List<E_Company> list=null;
		if(array!= null && array.length()>=1){
			list = new ArrayList<E_Company>();
			for (int i = 0; i < array.length(); i++) {
				String json = null;
				try {
					json = array.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				if(!DBCommon.model().isNullOrEmpty(json)){
					E_Company models = new E_Company(json);
					list.add(models);
				}
			}
		}
		return list;
	}

}
