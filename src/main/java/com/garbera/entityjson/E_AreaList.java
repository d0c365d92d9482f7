/*
 * Collects region records from one JSON object that holds separate province, city and area arrays
 * into a single AreaList, reusing E_Area's array parser for each key.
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
 * 实体：地区表
 */

public class E_AreaList extends JsonBase{
	
	public List<E_Area> AreaList;
	public String AddName;

	public E_AreaList() {
		super();
	}
	
	public E_AreaList(String json) {
		super();
		JSONObject object=getJsonObject(json);
		if (object!=null) {
			// The empty E_Area only serves to call getListByArray. Arrays are appended province
			// first, then city, then area, and a missing or empty key adds nothing. AreaList stays
			// null when the input does not parse into an object.
			E_Area entity=new E_Area();
			AreaList=new ArrayList<E_Area>();
			
			List<E_Area> ItemList_province=entity.getListByArray(getArray(object, "province"));
			if (ItemList_province!=null&&ItemList_province.size()>0) {
				AreaList.addAll(ItemList_province);
			}
			
			List<E_Area> ItemList_city=entity.getListByArray(getArray(object, "city"));
			if (ItemList_city!=null&&ItemList_city.size()>0) {
				AreaList.addAll(ItemList_city);}
			
			List<E_Area> ItemList_area=entity.getListByArray(getArray(object, "area"));
			if (ItemList_area!=null&&ItemList_area.size()>0) {
				AreaList.addAll(ItemList_area);}
	
		}
	}
	@Override
	public List<E_AreaList> getListByArray(JSONArray array) {
		List<E_AreaList> list=null;
		if(array!= null && array.length()>=1){
			list = new ArrayList<E_AreaList>();
			for (int i = 0; i < array.length(); i++) {
				String json = null;
				try {
					json = array.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				if(!DBCommon.model().isNullOrEmpty(json)){
					E_AreaList models = new E_AreaList(json);
					list.add(models);
				}
			}
		}
		return list;
	}
}
