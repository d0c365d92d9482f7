/*
 * Models one coupon offer with its shop, prices, stock and distance, parsed from a JSON object by
 * the String constructor. getListByArray builds a list from a JSON array, and listE_Coupon makes
 * field-by-field copies of a list. The screen position is kept apart from the parsed fields and is
 * set only through its accessor.
 */
package com.garbera.entityjson;

import android.graphics.Point;

import com.ralvetro.DBCommon;
import com.network.common.JsonBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述： 优惠券
 * 结构表：优惠券表
 */

public class E_Coupon extends JsonBase implements Serializable{
	private static final long serialVersionUID = 1L;

	
    public int coupon_id;
    public String coupon_img;//优惠券图片
    public double coupon_money;//优惠券 使用金额
    public int coupon_num;//优惠券数量 
    public double coupon_price;//优惠券 价格
    public String coupon_title;//优惠券标题 
    public int left_num;//剩余数量 
    public int sell_num;//优惠券已售卖数量
    public double gift_money;//赠送金额 
    public double can_use_gift_money;//可使用赠金 加到优惠券金额上的赠金
    public String coupon_img_thumb;//缩略图 
    public String company_name;//商家公司名称
    public String lat;
    public String lng;
    public double juli;//距离
    public double point;//商家分数
    public int company_id;
    public int trade;
	
	public E_Coupon() {
		super();
	}
	
	
	/**
	 * Not read from JSON and not copied by listE_Coupon, so it stays null until setPosition is
	 * called.
	 */
	private Point position;
	
	public E_Coupon(String json) {
		super();
			JSONObject object=getJsonObject(json);
			if (object!=null) {
				// IDs default to -1, and amounts and counts default to 0 when absent. coupon_num
				// relies on optInt's own default, which is also 0. Coordinates are kept as text.
				coupon_id=(object.optInt("coupon_id",-1));
				coupon_img=(object.optString("coupon_img"));
				coupon_money=(object.optDouble("coupon_money",0));
				coupon_num=(object.optInt("coupon_num"));
				coupon_price=(object.optDouble("coupon_price",0));
				coupon_title=(object.optString("coupon_title"));
				left_num=(object.optInt("left_num",0));
				sell_num=(object.optInt("sell_num",0));
				gift_money=(object.optDouble("gift_money",0));
				can_use_gift_money=(object.optDouble("can_use_gift_money",0));
				coupon_img_thumb=(object.optString("coupon_img_thumb"));
				company_name=(object.optString("company_name"));
				lat=(object.optString("lat"));
				lng=(object.optString("lng"));
				juli=(object.optDouble("juli",0));
				point=(object.optDouble("point",0));
				company_id=(object.optInt("company_id",-1));
				trade=(object.optInt("trade",-1));
		}
	}

	@Override
	public List<E_Coupon> getListByArray(JSONArray array) {
		// E_CouponDetails and E_CouponList call this and replace a null result with an empty list.
		List<E_Coupon> list=null;
		if(array!= null && array.length()>=1){
			list = new ArrayList<E_Coupon>();
			for (int i = 0; i < array.length(); i++) {
				String json = null;
				try {
					json = array.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				if(!DBCommon.model().isNullOrEmpty(json)){
					E_Coupon entity = new E_Coupon(json);
					list.add(entity);
				}
			}
		}
		return list;
	}

	
	public Point getPosition() {
		return position;
	}

	public void setPosition(Point position) {
		this.position = position;
	}

	/**
	 * cou and its elements must be non-null. Each element becomes a new E_Coupon holding copies of
	 * the eighteen parsed fields; strings are shared references and position is left null. Two
	 * input items give a new list of two distinct objects.
	 */
	public List<E_Coupon> listE_Coupon(List<E_Coupon> cou) {
		List<E_Coupon> json = new ArrayList<E_Coupon>();
		for (int i = 0; i < cou.size(); i++) {
			E_Coupon co = new E_Coupon();
			co.coupon_id = cou.get(i).coupon_id;
			co.coupon_img = cou.get(i).coupon_img;
			co.coupon_money = cou.get(i).coupon_money;
			co.coupon_num = cou.get(i).coupon_num;
			co.coupon_price = cou.get(i).coupon_price;
			co.coupon_title = cou.get(i).coupon_title;
			co.left_num = cou.get(i).left_num;
			co.sell_num = cou.get(i).sell_num;
			co.gift_money = cou.get(i).gift_money;
			co.can_use_gift_money = cou.get(i).can_use_gift_money;
			co.coupon_img_thumb = cou.get(i).coupon_img_thumb;
			co.company_name = cou.get(i).company_name;
			co.lat = cou.get(i).lat;
			co.lng = cou.get(i).lng;
			co.juli = cou.get(i).juli;
			co.point = cou.get(i).point;
			co.company_id = cou.get(i).company_id;
			co.trade = cou.get(i).trade;
			json.add(co);
		}
		return json;
		
	}
	
}
