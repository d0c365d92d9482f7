/*
 * Parses a coupon offer shown in an activity section: ids, merchant, title, image, validity
 * strings, current and original prices, and stock and sold counts. E_MichShow fills its CouponList
 * through getListByArray, which parses each array element string with the string constructor.
 */
package com.garbera.entityjson;

import com.ralvetro.DBCommon;
import com.network.common.JsonBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E_MichShowCoupon extends JsonBase{
	/**
	 * The no-arg constructor keeps these initial values (0 and empty strings), while the string
	 * constructor sets a missing coupon_id or coupon_type to -1.
	 */
	public int coupon_id = 0;
	public int coupon_type = 0;// 类型ID（如果是实物券，则是实物ID）
	public String company_name="";//商家
	public String coupon_title="";//标题
	public String coupon_img="";//优惠卷图片URL
	
	public String begin ="";//开始时间
	public String end="";//结束时间
	public double coupon_price; //现价
	public double coupon_money; //原价
	public int coupon_num;      //销售数量
	public int sell_num;        //已售数量

	
	public E_MichShowCoupon(String json) {
		JSONObject jo = getJsonObject(json);
		if (jo != null) {
			coupon_id = jo.optInt("coupon_id", -1);
			coupon_type = jo.optInt("coupon_type", -1);
			company_name = jo.optString("company_name");
			coupon_title = jo.optString("coupon_title");
			coupon_img = jo.optString("coupon_img");

			begin = jo.optString("begin");
			end = jo.optString("end");
			
			// Prices and counts fall back to 0 rather than -1, so a missing value reads the same
			// as a real zero.
			coupon_price = jo.optDouble("coupon_price",0);
			coupon_money = jo.optDouble("coupon_money",0);
			coupon_num = jo.optInt("coupon_num",0);
			sell_num = jo.optInt("sell_num",0);
		}
	}

	public E_MichShowCoupon() {
	}

	@Override
	public List<E_MichShowCoupon> getListByArray(JSONArray ja) {
		// Null for a null or empty array.
		List<E_MichShowCoupon> list = null;
		if (ja != null && ja.length() >= 1) {
			list = new ArrayList<E_MichShowCoupon>();
			for (int i = 0; i < ja.length(); i++) {
				String listJson = null;
				try {
					listJson = ja.getString(i);
				} catch (JSONException ex) {
					ex.printStackTrace();
					continue;
				}
				if (!DBCommon.model().isNullOrEmpty(listJson)) {
					E_MichShowCoupon jObj = new E_MichShowCoupon(listJson);
					list.add(jObj);
				}
			}
		}
		return list;
	}
	
}
