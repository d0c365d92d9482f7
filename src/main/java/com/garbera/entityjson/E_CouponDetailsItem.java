/*
 * Represents one coupon code line. It is either parsed from a JSON object with its use time, or
 * built in bulk from a comma-separated string of codes. A status label is derived from use_time.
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
 * JSON 优惠券详情
 */

public class E_CouponDetailsItem extends JsonBase{

	public int company_id;
	public String coupon_num="";
	public String use_time=""; //0代表未消费，其他为已消费 
	
	public int index=0;//序列
	public String coupon_title="";//优惠券名称
	public String use_status="";//使用状态
	
	public E_CouponDetailsItem() {
		super();
	}
	
	public E_CouponDetailsItem(String json) {
		super();
			JSONObject object=getJsonObject(json);
			if (object!=null) {
				coupon_num=(object.optString("coupon_num"));
				use_time=(object.optString("use_time"));
				// Only the exact text "0" counts as unused. Any other value, including empty text
				// for a missing key, gets the used label. company_id, index and coupon_title are
				// not set here.
				if ("0".equals(use_time)) {
					//use_time等于0代表未消费
					use_status="未消费";
				}else{
					use_status="已消费";
				}
		}
	}

	@Override
	public List<E_CouponDetailsItem> getListByArray(JSONArray array) {
		List<E_CouponDetailsItem> list=null;
		if(array!= null && array.length()>=1){
			list = new ArrayList<E_CouponDetailsItem>();
			for (int i = 0; i < array.length(); i++) {
				String json = null;
				try {
					json = array.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				if(!DBCommon.model().isNullOrEmpty(json)){
					E_CouponDetailsItem models = new E_CouponDetailsItem(json);
					list.add(models);
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns null for null or empty input, and each item gets only the code, a zero-based
	 * company_id and a one-based index. "A1,B2" yields items (0,1,"A1") and (1,2,"B2"). split
	 * drops trailing empty parts, so "A1," yields one item.
	 */
	public List<E_CouponDetailsItem> getListByStrng(String str){
		List<E_CouponDetailsItem> cList=null;
		if (str==null||"".equals(str)) {
			return cList;
		}
		String[] items=str.split(",");
		if (items!=null&&1<=(items.length)) {
			cList=new ArrayList<E_CouponDetailsItem>();
			for (int i = 0; i < items.length; i++) {
				String coName=items[i];
				E_CouponDetailsItem item=new E_CouponDetailsItem();
				item.company_id=(i);//count
				item.index=(i+1);//count+1
				item.coupon_num=(coName);
				cList.add(item);
			}
		}
		return cList;
	}

}
