/*
 * Parses one coupon attached to a quick-pay order from a JSON string and converts a JSON array of
 * coupons into a list. The constructor keeps the expiry as a long and as a Date, and the use time
 * as text and as a Date, both Dates coming from the inherited getDate helper. isCheck is never
 * read from JSON; it is local selection state that starts false.
 */
package com.garbera.entityjson;

import com.network.common.JsonBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E_PayQuickOrderCoupon extends JsonBase
{
	public int 		coupon_type;			// "1",#购物券类型,	
	public String 	coupon_num="";			// "456456456",#购物券号,	
	public String 	order_num="";			// "456456456",#用户订单号,	
	public String 	company_name="";		// "商店的名字",#商家名称,	
	public String 	lat="";				// 纬度,	
	public String 	lng="";				// 经度,	
	/**
	 * Falls back to 1 when the end key is missing or not numeric.
	 */
	public long 	end;				// "1476322310",#有效期,	
	public Date 	End;				// "1476322310",#有效期,	
	public String	use_time="";		// "1476322310",#使用时间（已使用），,	
	public Date 	UseTime;			// "1476322310",#使用时间（已使用），,	
	public double 	coupon_price;		// "123",#售卖价格,	
	public double 	coupon_money;		// "123",#面值,	
	public String 	coupon_title="";	// "商家名称 门店地址 sytsq[0-已使用], 0[未使用],2[已过期]",#购物券标题,	
	public String 	coupon_img="";		// "购物券展示图片路径",	
	public String 	coupon_img_thumb="";// "购物券展示缩略图路径",	
	/** 判断是否选中当前 coupon*/
	public boolean isCheck=false;
	public E_PayQuickOrderCoupon()
	{
	}
	
	public E_PayQuickOrderCoupon(String jsonStr)
	{
		JSONObject obj = getJsonObject(jsonStr);
		if (obj != null)
		{
			coupon_type		=obj.optInt("coupon_type");		//": "1",#购物券类型
			coupon_num		=obj.optString("coupon_num");	//": "456456456",#购物券号		
			order_num		=obj.optString("order_num");	//用户订单号
			company_name	=obj.optString("company_name");	//: "商店的名字",#商家名称
			lat				=obj.optString("lat");			//纬度
			lng				=obj.optString("lng");			//经度
			end				=obj.optLong("end",1);			//: "123",#有效期
			End				=getDate(obj,"end");			//: "123",#有效期
			use_time		=obj.optString("use_time");		//: "123",#使用时间（已使用）
			UseTime			=getDate(obj,"use_time");		//: "123",#使用时间（已使用）
			// optDouble without a default gives NaN for a missing key, so coupon_price and
			// coupon_money can be NaN; check before doing arithmetic on them.
			coupon_price	=obj.optDouble("coupon_price");	//: "123",#售卖价格,
			
			coupon_money	=obj.optDouble("coupon_money");	//: "123",#面值,
			coupon_title	=obj.optString("coupon_title");	//: "商家名称 门店地址 sytsq[0-已使用], 0[未使用],2[已过期]",#购物券标题
			coupon_img		=obj.optString("coupon_img");	//: "购物券展示图片路径",
			coupon_img_thumb=obj.optString("coupon_img_thumb");	//: "购物券展示缩略图路径",
		}
	}

	@Override
	public List<E_PayQuickOrderCoupon> getListByArray(JSONArray array)
	{
		// Null or empty input returns null, not an empty list.
		if(array==null||array.length()<1)
			return null;
		List<E_PayQuickOrderCoupon> list = new ArrayList<E_PayQuickOrderCoupon>();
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
			}
			// Elements the inherited helper reports as null or empty are skipped, so the result
			// can be shorter than the array.
			if(isNullOrEmpty(jsonStr))continue;
			E_PayQuickOrderCoupon item=new E_PayQuickOrderCoupon(jsonStr);
			if(item!=null)list.add(item);
		}
		return list;
	}
}
