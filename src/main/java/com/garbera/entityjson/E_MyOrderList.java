/*
 * Parses one order-list entry from a JSON string, and builds a list of entries from a JSON array
 * by running each element through that same constructor. The title falls back to the shop name, so
 * views can show coupon_title without checking it first.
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

public class E_MyOrderList extends JsonBase
{
	public int company_id;//商家id,
	public String company_name;//商家名称,
	public int coupon_amount;//"1",//数量,
	public double money;//"3.5",//购物券总价,
	public int id;//"26",//订单id,
	public String order_num;//"129251",//订单号,
	public String order_state;//"1",已付款：1，未付款：0，已使用：2
	public String order_time;//"1445423433",//时间戳,
	public Date OrderTime;
	public String coupon_title;//购物券标题,为空时使用商家名称
	public String coupon_img;//购物券图片路径,

	public E_MyOrderList()
	{
	}
	
	public E_MyOrderList(String jsonStr)
	{
		JSONObject obj = getJsonObject(jsonStr);
		if (obj != null)
		{
			company_id=obj.optInt("company_id",-1);//商家id,
			company_name=obj.optString("company_name");//商家名称,
			coupon_amount=obj.optInt("coupon_amount",0);//"1",//数量,
			coupon_title=obj.optString("coupon_title");//购物券标题
			// Empty text, the literal text "null" and null all count as no title; a missing
			// coupon_title becomes company_name. The company name is read earlier so it is already
			// set here.
			if("".equals(coupon_title)||"null".equals(coupon_title)||coupon_title==null)
			{
				coupon_title=company_name;
			}
			id=obj.optInt("id",-1);//"26",//订单id,
			money=obj.optDouble("money",0.0);//"3.5",//购物券总价,
			order_num=obj.optString("order_num");//"129251",//订单号,
			order_state=obj.optString("order_state");//"1",已付款：1，未付款：0，已使用：2
			order_time=obj.optString("order_time");//"1445423433",//时间戳,
			OrderTime=getDateByTimeStamp(obj,"order_time");
			coupon_img=obj.optString("coupon_img");//购物券图片路径,
		}
	}

	@Override
	public List<E_MyOrderList> getListByArray(JSONArray array)
	{
		// Null or empty input returns null, not an empty list.
		if (array == null || array.length() < 1)
			return null;

		List<E_MyOrderList> list = new ArrayList<E_MyOrderList>();

		for (int i = 0; i < array.length(); i++)
		{
			String jsonStr = "";
			try
			{
				jsonStr = array.getString(i);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// Unreadable elements are logged and skipped, and elements the helper reports as
				// null or empty are skipped too.
				continue;
			}

			if (DBCommon.model().isNullOrEmpty(jsonStr))
				continue;

			E_MyOrderList info = new E_MyOrderList(jsonStr);
			list.add(info);
		}

		return list;
	}
}
