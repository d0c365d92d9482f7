/*
 * Parses one region record from a JSON object and classifies it as a province, city or district
 * entry by which ID is present, copying that level's ID and name into AddID and AddName. getJson
 * writes the fields back as a JSON object string.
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
 * 实体：地区数据表
 */

public class E_Area extends JsonBase{
	
	public int id;
	public int father;
	public int selected;
	public int provinceID;
	public String province;
	public int cityID;
	public String city;
	public int areaID;
	public String area;
	public String ShowArea;

	public int A_Type;
	public int AID,AddID;//id
	public String AddName;
	public String Mark;
	public String Letter;
	public E_Area UnionItem;
	public String Remark;
	
	
	public E_Area() {
		super();
	}
	
	public E_Area(String json) {
		super();
			JSONObject object=getJsonObject(json);
			if (object!=null) {
				id=(object.optInt("id",-1));father=(object.optInt("father",0));selected=(object.optInt("selected",0));provinceID=(object.optInt("provinceID",-1));
				province=(object.optString("province"));cityID=(object.optInt("cityID",-1));city=(object.optString("city"));areaID=(object.optInt("areaID",-1));
				area=(object.optString("area"));ShowArea=(object.optString("ShowArea"));
			
			// Province wins over city, and city over district. With provinceID -1 and cityID 12,
			// the record gets A_Type 2, Mark "city" and AddID 12. If no ID is above -1, A_Type and
			// AddID stay 0, and Mark and AddName stay null.
			if (provinceID>-1) {
				A_Type=1;
				Mark="province";
				AddID=(provinceID);
				AddName=(province);
				
			}else {
				if (cityID>-1) {
					A_Type=2;
					Mark="city";
					AddID=(cityID);
					AddName=(city);
				}else{
					if (areaID>-1) {
						A_Type=3;
						Mark="area";
						AddID=(areaID);
						AddName=(area);
					}
				}
			}
	
		}
	}

	@Override
	public List<E_Area> getListByArray(JSONArray array) {
		List<E_Area> list=null;
		// A null or empty array returns null, not an empty list. Each element is taken as text and
		// re-parsed. An element that cannot be read is logged and skipped, and text rejected by
		// isNullOrEmpty adds no entry.
		if(array!= null && array.length()>=1){
			list = new ArrayList<E_Area>();
			for (int i = 0; i < array.length(); i++) {
				String json = null;
				try {
					json = array.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				if(!DBCommon.model().isNullOrEmpty(json)){
					E_Area models = new E_Area(json);
					list.add(models);
				}
			}
		}
		return list;
	}
	
	
	/**
	 * AID, Letter and Remark are never filled by parsing, and UnionItem is not written. A null
	 * string field drops its key, because Android's JSONObject.put removes a key when given null.
	 */
	public String getJson(){
		JSONObject objectItem = new JSONObject();
	    try {
			objectItem.put("A_Type",A_Type);
			objectItem.put("AddID", AddID);
			objectItem.put("AID", AID);
			objectItem.put("areaID", areaID);
			objectItem.put("cityID", cityID);
			objectItem.put("father", father);
			objectItem.put("id", id);
			objectItem.put("provinceID", provinceID);
			objectItem.put("selected", selected);
			objectItem.put("AddName", AddName);
			objectItem.put("area", area);
			objectItem.put("city", city);
			objectItem.put("Letter", Letter);
			objectItem.put("Mark", Mark);
			objectItem.put("province", province);
			objectItem.put("Remark", Remark);
			objectItem.put("ShowArea", ShowArea);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return objectItem.toString();
	 }

}
