/*
 * Parses the detail view of one coupon order from a JSON string, including a nested list of
 * sub-coupons, and offers the same array-to-list conversion as the other entities. The constructor
 * keeps raw text beside derived values: end and pay_time become Dates, coupon_list is kept both as
 * text and as parsed E_CouponDetailsItem objects, and isPay is derived from pay_time.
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

public class E_OrderDetails extends JsonBase
{
	public String company_name;//商家名称,
	public int	  coupon_id;//购物券id,
	public int	  coupon_amount;//数量,
	public String coupon_img;//购物券图标,
	public double coupon_money;//购物券单价,
	public double money;//"9.99",//购物券总价,
	public double money_coupon;//"9.99",//货款,
	public String coupon_num;//购物券号,
	public String coupon_title;//购物券标题,
	public String end;//"1451491200",//有效期时间戳,
	public Date EndDate;
	public String status;//"0",//购物券使用状态,[0-未使用,1-已使用,2-已过期,3-未支付],
	public String use_rules;//"使用规则文本",//购物券使用规则,
	public String coupon_ext;//购物券02码,
	public String order_num;//"160308130640102",//购物券订单号,
	public String phone;//商家联系电话,
	public String pay_time;//"1457413592",//支付时间,
	public Date PayTime;
	/**
	 * Derived from pay_time by the JSON constructor; false for objects built without JSON.
	 */
	public boolean isPay=false;
	public double pay_money;//"9.99",//付款金额,
	public double gift_money;//"0",//抵现金额
	public double can_use_gift_money;//"0",//可用抵现金额
	public String coupon_list;//["13","14"],//购物券列表
	/** 购物券二维码,*/
	public String coupon_ext2;
	/** 子购物券列表*/
	public List<E_CouponDetailsItem> CouponList;

	public E_OrderDetails()
	{
	}
	
	public E_OrderDetails(String jsonStr)
	{
		JSONObject obj = getJsonObject(jsonStr);
		if (obj != null)
		{
			company_name=obj.optString("company_name");//商家名称,
			coupon_id=obj.optInt("coupon_id",-1);//购物券id,
			// Unlike the order-list entities, a missing quantity falls back to -1 here, not 0.
			coupon_amount=obj.optInt("coupon_amount",-1);//数量,
			coupon_img=obj.optString("coupon_img");//购物券图标,
			coupon_money=obj.optDouble("coupon_money",0.0);//购物券单价,
			money_coupon=obj.optDouble("money_coupon",0.0);//9.99",//货款,
			money=obj.optDouble("money",0.0);//9.99",//购物券总价,
			coupon_num=obj.optString("coupon_num");//购物券号,
			coupon_title=obj.optString("coupon_title");//购物券标题,
			end=obj.optString("end");//有效期时间戳,
			// The expiry Date uses getDate while the payment Date below uses getDateByTimeStamp;
			// both are inherited helpers reading the key named in the call.
			EndDate=getDate(obj,"end");
			status=obj.optString("status");//使用状态,[0-未使用,1-已使用,2-已过期,3-未支付]
			use_rules=obj.optString("use_rules");//使用规则,
			coupon_ext=obj.optString("coupon_ext");//购物券02码路径,
			order_num=obj.optString("order_num");//"160308130640102",//购物券订单号,
			phone=obj.optString("phone");//商家联系电话,
			pay_time=obj.optString("pay_time");//"1457413592",//支付时间
			PayTime=getDateByTimeStamp(obj,"pay_time");//支付时间
			// Any pay_time other than the exact text "0" counts as paid: "1457413592" gives true,
			// "0" gives false, and a missing key, read as empty text, also gives true.
			isPay=!"0".equals(pay_time);
			pay_money=obj.optDouble("pay_money",0.0);//9.99",//付款金额,
			coupon_list=obj.optString("coupon_list");
			// The nested array is parsed by E_CouponDetailsItem's own getListByArray, which
			// receives whatever optJSONArray returns, null when the key is missing or not an
			// array.
			CouponList=new E_CouponDetailsItem().getListByArray(obj.optJSONArray("coupon_list"));
			coupon_ext=obj.optString("coupon_ext");
			coupon_ext2=obj.optString("coupon_ext2");
			gift_money=obj.optDouble("gift_money",0.0);
			can_use_gift_money=obj.optDouble("can_use_gift_money",0.0);
		}
	}

	@Override
	public List<E_OrderDetails> getListByArray(JSONArray array)
	{
		// Null or empty input returns null; unreadable or empty elements are skipped.
		if (array == null || array.length() < 1)
			return null;

		List<E_OrderDetails> list = new ArrayList<E_OrderDetails>();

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
				continue;
			}

			if (DBCommon.model().isNullOrEmpty(jsonStr))
				continue;

			E_OrderDetails info = new E_OrderDetails(jsonStr);
			list.add(info);
		}

		return list;
	}
}
