/*
 * Parses one advertising entry from a JSON string and converts a JSON array of entries into a
 * list; a separate constructor makes a placeholder entry that carries only the loading flag.
 * Numeric fields fall back to -1 when missing, except ad_file_size, which falls back to 0.
 */
package com.garbera.entityjson;

import com.ralvetro.DBCommon;
import com.network.common.JsonBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E_StoreFamous extends JsonBase
{
	/** 类型, company_id=名店id, coupon_id=购物券id*/
	public int		ad_type;
	/** 广告id*/
	public int		ad_id;
	/** 广告名称*/
	public String 	ad_name;
	/** 广告图片路径*/
	public String 	ad_url;
	/** 广告文件类型*/
	public String 	ad_file_type;
	/** 广告文件大小*/
	public long 	ad_file_size;
	/** 商家id*/
	public int 		company_id;
	/** 购物券id, 取自 link_url*/
	public int 		coupon_id;
	/** 广告链接*/
	public String link_url;
	/** 排序*/
	public int		sort;
	/** 标识是否是 "正在加载数据" item, 默认false*/
	public boolean isLoading=false;
	
	public E_StoreFamous()
	{
	}
	
	/** @param isLoading 标识是否是 "正在加载数据" item */
	public E_StoreFamous(boolean isLoading)
	{
		// No JSON fields are set, so ids and sort stay 0 rather than the -1 the JSON constructor
		// uses.
		this.isLoading=isLoading;
	}
	
	public E_StoreFamous(String jsonStr)
	{
		JSONObject obj = getJsonObject(jsonStr);
		if (obj != null)
		{
			ad_id=obj.optInt("ad_id",-1);
			ad_name=obj.optString("ad_name");
			ad_url=obj.optString("ad_url");
			ad_file_type=obj.optString("ad_file_type");
			ad_file_size =obj.optLong("ad_file_size",0);
			ad_type=obj.optInt("ad_type",-1);
			company_id=obj.optInt("company_id",-1);
			// coupon_id is the link_url value read as a number: "57" gives 57, while a missing or
			// non-numeric link gives -1. link_url keeps the same value as text.
			coupon_id=obj.optInt("link_url",-1);
			link_url=obj.optString("link_url");
			sort=obj.optInt("sort",-1);
		}
	}
	
	@Override
	public List<E_StoreFamous> getListByArray(JSONArray array)
	{
		// Null or empty input returns null; unreadable or empty elements are skipped.
		if(array==null||array.length()<1)return null;
		List<E_StoreFamous> list = new ArrayList<E_StoreFamous>();
		String jsonStr="";
		for (int i = 0; i < array.length(); i++)
		{
			try
			{
				jsonStr = array.getString(i);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				continue;
			}
			if(DBCommon.model().isNullOrEmpty(jsonStr))continue;
			E_StoreFamous data=new E_StoreFamous(jsonStr);
			list.add(data);
		}
		return list;
	}
}
