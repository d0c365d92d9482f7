/*
 * Reads a total voucher balance from a JSON object in two forms, and offers the usual
 * array-to-list helper.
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
 * @描述：计算总的返现券金额 json
 */

public class E_CouponCountMoney extends JsonBase {

	public String left_coupon_money;
	public double coupon_money;

	public E_CouponCountMoney() {
		super();

	}

	public E_CouponCountMoney(String json) {
		super();
		JSONObject object = getJsonObject(json);
		if (object != null) {
			// Both fields read the same left_coupon_money key. The text copy keeps the value as
			// sent. coupon_money holds it as a double, for example 12.5 from "12.5", and 0 when it
			// is absent or not numeric.
			left_coupon_money=(object.optString("left_coupon_money"));
			coupon_money=(object.optDouble("left_coupon_money",0));
		}
	}

	@Override
	public List<E_CouponCountMoney> getListByArray(JSONArray array) {
		List<E_CouponCountMoney> list = null;
		if (array != null && array.length() >= 1) {
			list = new ArrayList<E_CouponCountMoney>();
			for (int i = 0; i < array.length(); i++) {
				String json = null;
				try {
					json = array.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				if (!DBCommon.model().isNullOrEmpty(json)) {
					E_CouponCountMoney models = new E_CouponCountMoney(json);
					list.add(models);
				}
			}
		}
		return list;
	}

}
