/*
 * Parses one quick-pay order from a JSON string together with its coupon list, and converts a JSON
 * array of orders into a list. The constructor always leaves a non-null coupon list, building it
 * from the array under the xianjinka key through E_PayQuickOrderCoupon, while also keeping that
 * key's raw text.
 */
package com.garbera.entityjson;

import com.network.common.JsonBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E_PayQuickOrder extends JsonBase
{
	public int 		company_id;				// "1",#商家ID
	public String 	order_num	="";		// "456456456",#用户订单号
	public double 	money;					// "123",#用户订单总价格
	public String 	company_name="";		// "商店的名字",#商家名称
	public long 	order_time;
	public Date 	OrderTime;
	public List<E_PayQuickOrderCoupon> couponList;//购物券列表（json格式数组）	
	public String 	xianjinka="";	//闪送订单中的现金卡
	public E_PayQuickOrder()
	{
	}
	
	public E_PayQuickOrder(String jsonStr)
	{
		JSONObject obj = getJsonObject(jsonStr);
		if (obj != null)
		{
			company_id		=obj.optInt("company_id");					//: "1",#商家ID
			order_num		=obj.optString("order_num");				// "456456456",#用户订单号
			company_name	=obj.optString("company_name");				// "商店的名字",#商家名称
			// A missing order_time falls back to 1, while company_id falls back to 0 and money to
			// NaN, since optInt and optDouble without a default use those values.
			order_time		=obj.optLong("order_time",1);				//": "1476322310",//下单时间
			OrderTime		=getDate(obj,"order_time");					//": "1476322310",//下单时间
			money			=obj.optDouble("money");					// "123",#用户订单总价格
			xianjinka		=obj.optString("xianjinka");				//闪送订单中的现金卡
			JSONArray cArray=obj.optJSONArray("xianjinka");
			couponList=new E_PayQuickOrderCoupon().getListByArray(cArray);
			// Replaces a null result, from a missing or empty array, with an empty list so callers
			// can iterate without a null check.
			if(couponList==null)
				couponList=new ArrayList<E_PayQuickOrderCoupon>();
		}
	}

	@Override
	public List<E_PayQuickOrder> getListByArray(JSONArray array)
	{
		if(array==null||array.length()<1)
			return null;
		List<E_PayQuickOrder> list = new ArrayList<E_PayQuickOrder>();
		String jsonStr="";
		for (int i = 0; i < array.length(); i++)
		{
			try
			{
				jsonStr = array.getString(i);
			}
			catch (JSONException e)
			{
				// Clearing the text makes the null-or-empty check below skip the unreadable
				// element.
				jsonStr="";
				e.printStackTrace();
			}
			if(isNullOrEmpty(jsonStr))continue;
			E_PayQuickOrder item=new E_PayQuickOrder(jsonStr);
			if(item!=null)list.add(item);
		}
		return list;
	}
}
