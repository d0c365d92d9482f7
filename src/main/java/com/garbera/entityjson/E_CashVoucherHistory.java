/*
 * Parses one voucher history entry from a JSON object into public fields, and turns a JSON array
 * of such objects into a list.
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
 * 实体：返现券历史表
 */

public class E_CashVoucherHistory extends JsonBase{
	
    public int id;//索引 
    public int company_id;
    public String company_name;//商家名称 
    public double coupon_money;//返现金额 
    public double left_money;//剩余金额 
    public int user_id;//用户id 
    public int order_id;//订单id 
    public String log_time;

	
	public E_CashVoucherHistory() {
		super();
	}
	
	public E_CashVoucherHistory(String json) {
		super();
			JSONObject object=getJsonObject(json);
			if (object!=null) {
				// Missing integer keys become -1 and missing strings become empty text. The two
				// money fields use optDouble without a default, so an absent or non-numeric value
				// leaves them as NaN, and any sum over entries carries that NaN along.
				id=(object.optInt("id",-1));
				company_id=(object.optInt("company_id",-1));
				company_name=(object.optString("company_name"));
				coupon_money=(object.optDouble("coupon_money"));
				left_money=(object.optDouble("left_money"));
				user_id=(object.optInt("user_id",-1));
				order_id=(object.optInt("order_id",-1));
				log_time=(object.optString("log_time"));
		}
	}

	@Override
	public List<E_CashVoucherHistory> getListByArray(JSONArray array) {
		List<E_CashVoucherHistory> list=null;
		if(array!= null && array.length()>=1){
			list = new ArrayList<E_CashVoucherHistory>();
			for (int i = 0; i < array.length(); i++) {
				String json = null;
				try {
					json = array.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				if(!DBCommon.model().isNullOrEmpty(json)){
					E_CashVoucherHistory models = new E_CashVoucherHistory(json);
					list.add(models);
				}
			}
		}
		return list;
	}

}
