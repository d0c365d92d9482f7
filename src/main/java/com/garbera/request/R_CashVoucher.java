/*
 * Requests a paged list of cash vouchers and parses the reply into an EntityList of E_CouponList
 * items. The list can be filtered by trade, sort order and location, or left unfiltered. Both
 * overloads send the base Request's token and post to the same endpoint under code 10001, so
 * onReqSuccess handles their replies the same way.
 */
package com.garbera.request;

import android.content.Context;

import com.ralvetro.DBCommon;
import com.loopj.android.http.RequestParams;
import com.garbera.entityjson.E_CouponList;
import com.network.common.EntityBase;
import com.network.common.EntityList;
import com.network.common.Request;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

/**
 * 现金抵用券 请求基类
 * @category CashVoucher
 *
 */
public class R_CashVoucher extends Request {

	public R_CashVoucher(Context context) {
		super(context);
	}

	public R_CashVoucher(Context context, RequestHandler handler) {
		super(context,handler);
	}
	
	/**
	 * 获取抵用券通用列表
	 * @param page
	 * @param per_page
	 */
	public void getCouponMoneyList(int page,int per_page) {
		RequestParams params=new RequestParams();
		params.put("token",getToken());
		params.put("page", page);
		params.put("per_page", per_page);
		_HRequest.post("http://v2.api.example/index.php/api/member/get_coupon_xianjinka_list", params, 10001);
	}
	
	/**
	 * 获取抵用券通用列表
	 * @param trade
	 * @param orderby
	 * @param lat
	 * @param lng
	 * @param page
	 * @param per_page
	 */
	public void getCouponMoneyList(int trade, int orderby, String lat,
			String lng, int page, int per_page) {
		// A null or empty lat or lng is replaced with the base class's getLat or getLng value, so
		// callers may pass null to use that position.
		if(DBCommon.model().isNullOrEmpty(lat)) lat = getLat();
		if(DBCommon.model().isNullOrEmpty(lng)) lng = getLng();
		
		RequestParams params=new RequestParams();
		params.put("token",getToken());
		params.put("trade", trade);
		params.put("orderby", orderby);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("page", page);
		params.put("per_page", per_page);
		// This uses the same code, 10001, as the two-argument overload, so the reply parser cannot
		// tell which overload sent the request.
		_HRequest.post("http://v2.api.example/index.php/api/member/get_coupon_xianjinka_list", params, 10001);
	}
	
	
	
	@Override
	protected void onReqSuccess(int what, String result, HttpResponseParam responseParam) {
		switch (what) {
		case 10001:{//获取现金抵用券列表 
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			 EntityBase mdEntity=new EntityBase(result);
			 // Only a true resultStatus produces a list. The content array is mapped to
			 // E_CouponList objects in eList.obj, and the EntityList itself goes into
			 // mdEntity.list rather than obj.
			 if (mdEntity.resultStatus==true) {
				 EntityList eList=new EntityList(mdEntity.info);
				 if (eList!=null) {
					 eList.obj=new E_CouponList().getListByArray(eList.content);
				}
				mdEntity.list=eList;
			}
			handleSuccess(what, mdEntity,responseParam);
		}break;

		// Other codes produce no callback.
		default:
			break;
		}
		
	}

	@Override
	protected void onReqFailure(int what, HttpResponseParam responseParam) {
		// Network failures get one fixed message, whichever overload sent the request.
		handleFailure(what, "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5!",responseParam);
	}


}
