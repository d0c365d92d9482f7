/*
 * Parses one order record from a JSON string into public fields, and turns a JSON array of such
 * records into a list. The JSON constructor reads each key with a fallback value, keeps both the
 * raw timestamp text and a Date from the inherited helper, and derives isPay from is_pay.
 * getListByArray passes each element's text back through that constructor, so both paths use one
 * parsing rule.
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

public class E_MyOrderInfo extends JsonBase
{
	public int id;// 订单id,
	public String order_num;//订单号,
	public int user_id;//用户id,
	public int company_id;//商家id,
	public int coupon_id;//购物券id,
	public int coupon_amount;//数量,
	public String coupon_num;//购物券号,
	public String order_time;//"1445328212",//下单时间,
	public Date OrderTime;
	public String pay_time;//"1445329585",//付款时间,
	public Date PayTime;
	public double money;//"3.5",//购物券总价,
	public double money_coupon;//"3.5",//购物券货款,
	public double pay_money;//"3.5",//付款金额,
	public double receive_money;//"0",//收款金额,
	public String status;//"0",//购物券使用状态,0-没使用,1-使用,2-过期,3-未支付,
	public String pay_type;//"0",//付款类型,0：余额支付，1：微信支付，2：支付宝支付
	public String pay_trade_no;//付款交易号,
	public String is_pay;//"1"//是否已支付，0未支付，1已支付
	/**
	 * Set only by the JSON constructor, so it stays false for objects built with the no-argument
	 * constructor.
	 */
	public boolean isPay=false;
	public E_MyOrderInfo()
	{
	}
	
	public E_MyOrderInfo(String jsonStr)
	{
		JSONObject obj = getJsonObject(jsonStr);
		if (obj != null)
		{
			// Missing or non-numeric ids fall back to -1, so -1 marks an absent id here and in
			// user_id, company_id and coupon_id; coupon_amount falls back to 0.
			id=obj.optInt("id",-1);// 订单id,
			order_num=obj.optString("order_num");//订单号,
			user_id=obj.optInt("user_id",-1);//用户id,
			company_id=obj.optInt("company_id",-1);//商家id,
			coupon_id=obj.optInt("coupon_id",-1);//购物券id,
			coupon_amount=obj.optInt("coupon_amount",0);//数量,
			coupon_num=obj.optString("coupon_num");//购物券号,
			order_time=obj.optString("order_time");//"1445328212",//下单时间,
			// The raw text and the Date come from the same key; a key rename must be made in both
			// lines.
			OrderTime=getDateByTimeStamp(obj,"order_time");
			pay_time=obj.optString("pay_time");//"1445329585",//付款时间,
			PayTime=getDateByTimeStamp(obj,"pay_time");
			money=obj.optDouble("money",0.0);//"3.5",//购物券总价,
			money_coupon=obj.optDouble("money_coupon",0.0);//"3.5",//购物券货款,
			pay_money=obj.optDouble("pay_money",0.0);//"3.5",//付款金额,
			receive_money=obj.optDouble("receive_money",0.0);//"0",//收款金额,
			status=obj.optString("status");//"0",//购物券使用状态,0-没使用,1-使用,2-过期,3-未支付,
			pay_type=obj.optString("pay_type");//"0",//付款类型,0：余额支付，1：微信支付，2：支付宝支付
			pay_trade_no=obj.optString("pay_trade_no");//付款交易号,
			is_pay=obj.optString("is_pay");//"1"//是否已支付，0未支付，1已支付
			// Only the exact text "1" counts as paid: "1" gives true, while "0", any other value
			// or a missing key (read as empty text) gives false.
			isPay="1".equals(is_pay);
		}
	}

	@Override
	public List<E_MyOrderInfo> getListByArray(JSONArray array)
	{
		// A null or empty array yields null rather than an empty list, so callers must check for
		// null.
		if (array == null || array.length() < 1)
			return null;

		List<E_MyOrderInfo> list = new ArrayList<E_MyOrderInfo>();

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
				// An element that cannot be read as a string is logged and skipped, so the list
				// can be shorter than the array.
				continue;
			}

			if (DBCommon.model().isNullOrEmpty(jsonStr))
				continue;

			E_MyOrderInfo info = new E_MyOrderInfo(jsonStr);
			list.add(info);
		}

		return list;
	}
}
