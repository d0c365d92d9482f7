/*
 * Parses the full detail of one coupon from a JSON object: shop address and phone, validity
 * period, prices, stock, usage rules, coordinates and distance. E_CouponDetails builds it from its
 * coupon_info text and then overwrites coupon_buy_limit. getListByArray does the same for a JSON
 * array and returns null when the array is null or empty.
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
 * coupon_info
 */

public class E_CouponInfo extends JsonBase{

	public String address;               //商家地址
	public String begin;                 //优惠券开始时间
	public int company_id;       //商家id
	public String company_name;          //商家名称
	public int coupon_id;
	public String coupon_img;            //优惠券大图
	public double coupon_money;      //优惠券使用面额（原价在这基础上加）
	public double gift_money;
	public String coupon_num;            //优惠券数量
	public double coupon_price;      //优惠券销售价格
	public String coupon_title;          //优惠券名称
	public int coupon_type;      //1是普通券和返现券，2是大礼包，
	public String end;                   //优惠券结束时间
	public int id;                 //优惠券唯一id
	public String lat;                   //商家所在地 纬度
	public String lng;                   //商家所在地 经度
	/**
	 * Numeric copies of lat and lng, read from the same keys as the text fields. They are 0 when
	 * the key is missing or not numeric.
	 */
	public double lat_d ;
	public double lng_d ;
	public int sell_num;           //优惠券售卖数量
	public String status;                //优惠券状态
	public String telephone;             //商家电话
	public String use_rules;             //使用规则
	public String coupon_ext;
	public String coupon_ext2;
	public String order_num;             //订单编号
	public String distance;              //距离
	public double juli;
	public double can_use_gift_money;   //使用礼金额度
	public String coupon_img_thumb;      //缩略图
	public int coupon_buy_limit;
	
	public E_CouponInfo() {
		super();
	}
	
	public E_CouponInfo(String json) {
		super();
			JSONObject object=getJsonObject(json);
			if (object!=null) {
				address=(object.optString("address"));
				begin=(object.optString("begin"));
				// Missing IDs become -1, missing amounts and counts 0, and missing strings empty
				// text. coupon_type has no explicit default, so a missing type reads as 0, which
				// matches neither value listed for it.
				company_id=(object.optInt("company_id",-1));
				company_name=(object.optString("company_name"));
				coupon_id=(object.optInt("coupon_id",-1));
				coupon_img=(object.optString("coupon_img"));
				coupon_money=(object.optDouble("coupon_money",0));
				gift_money=(object.optDouble("gift_money",0));
				coupon_num=(object.optString("coupon_num"));
				coupon_price=(object.optDouble("coupon_price",0));
				coupon_title=(object.optString("coupon_title"));
				coupon_type=(object.optInt("coupon_type"));
				end=(object.optString("end"));
				id=(object.optInt("id",-1));
				lat=(object.optString("lat"));
				lng=(object.optString("lng"));
				lat_d=(object.optDouble("lat",0));
				lng_d=(object.optDouble("lng",0));
				sell_num=(object.optInt("sell_num",0));
				status=(object.optString("status"));
				telephone=(object.optString("telephone"));
				use_rules=(object.optString("use_rules"));
				coupon_ext=(object.optString("coupon_ext"));
				coupon_ext2=(object.optString("coupon_ext2"));
				order_num=(object.optString("order_num"));
				// distance and juli both come from the juli key, one as text and one as a double
				// that is 0 when absent. coupon_num is kept as text here, unlike the integer in
				// E_Coupon.
				distance=(object.optString("juli"));
				juli=(object.optDouble("juli",0));
				gift_money=(object.optDouble("gift_money",0));
				can_use_gift_money=(object.optDouble("can_use_gift_money",0));
				coupon_img_thumb=(object.optString("coupon_img_thumb"));
				// Defaults to -1 when the key is absent. E_CouponDetails then replaces this value
				// with its own top-level limit.
				coupon_buy_limit = object.optInt("coupon_buy_limit",-1);
		}
	}

	@Override
	public List<E_CouponInfo> getListByArray(JSONArray array) {
		List<E_CouponInfo> list=null;
		if(array!= null && array.length()>=1){
			list = new ArrayList<E_CouponInfo>();
			for (int i = 0; i < array.length(); i++) {
				String json = null;
				try {
					json = array.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				if(!DBCommon.model().isNullOrEmpty(json)){
					E_CouponInfo models = new E_CouponInfo(json);
					list.add(models);
				}
			}
		}
		return list;
	}

}
