/*
 * Parses a coupon detail response. The coupon_info object becomes an E_CouponInfo and the
 * coupon_other array becomes a list of E_Coupon. A purchase limit read at the top level is pushed
 * into the info object.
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
 * @描述： 优惠券详情(coupon_info和coupon_other)
 * 返回值
 */

public class E_CouponDetails extends JsonBase{
	public String coupon_info;//json 商家优惠券详情
	public String coupon_money_info;
	public int coupon_buy_limit;
	
	public String coupon_other;//json 同一个商家更多优惠
	public List<E_Coupon> EList;
	
	
	public E_CouponInfo ECouponInfo;//coupon_info
	
	public E_CouponDetails() {
		super();
	}
	
	public E_CouponDetails(String json) {
		super();
		JSONObject object=getJsonObject(json);
		if (object!=null) {
			coupon_info=(object.optString("coupon_info"));
			coupon_money_info=(object.optString("coupon_money_info"));
			coupon_other=(object.optString("coupon_other"));
			
			// coupon_other is kept both as raw text and as parsed coupons. EList is never null
			// after parsing; it is empty when the array is missing or empty.
			EList=new E_Coupon().getListByArray(object.optJSONArray("coupon_other"));
			if (EList==null) {
				EList=new ArrayList<E_Coupon>();
			}
			
			ECouponInfo =new E_CouponInfo(coupon_info);
			// This runs after E_CouponInfo has parsed its own coupon_buy_limit, so the top-level
			// value replaces it, and a missing key sets it to -1.
			coupon_buy_limit = object.optInt("coupon_buy_limit",-1);
			if (ECouponInfo!=null) {
				ECouponInfo.coupon_buy_limit = coupon_buy_limit;
			}
			
		}
	}

	@Override
	public List<E_CouponDetails> getListByArray(JSONArray array) {
		List<E_CouponDetails> list=null;
		if(array!= null && array.length()>=1){
			list = new ArrayList<E_CouponDetails>();
			for (int i = 0; i < array.length(); i++) {
				String json = null;
				try {
					json = array.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				if(!DBCommon.model().isNullOrEmpty(json)){
					E_CouponDetails models = new E_CouponDetails(json);
					list.add(models);
				}
			}
		}
		return list;
	}
	
}
