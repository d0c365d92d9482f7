/*
 * Fetches the signed-in user's own coupon data: the remaining balance, two paged card lists, a
 * paged usage history and the details of one order. Every call sends the base Request's token with
 * its own code. onReqSuccess maps each code to a parser. E_CashVoucherHistory,
 * E_CustomCouponHistory and E_CouponInfo lists are attached as the entity's list, while
 * E_OrderDetails and E_CouponCountMoney results go into obj.
 */
package com.garbera.request;

import android.content.Context;

import com.ralvetro.DBCommon;
import com.loopj.android.http.RequestParams;
import com.garbera.entityjson.E_CashVoucherHistory;
import com.garbera.entityjson.E_CouponCountMoney;
import com.garbera.entityjson.E_CouponInfo;
import com.garbera.entityjson.E_CustomCouponHistory;
import com.garbera.entityjson.E_OrderDetails;
import com.network.common.EntityBase;
import com.network.common.EntityList;
import com.network.common.Request;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

/**
 * 现金抵用券 请求基类
 * @category Coupon
 *
 */
public class R_Coupon_My extends Request {

	public R_Coupon_My(Context context) {
		super(context);
	}

	public R_Coupon_My(Context context, RequestHandler handler) {
		super(context, handler);
	}
	
	/**
	 * 获取个人剩余现金卡总额
	 */
	public void getMyCouponMoneyCount( ) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		// Same endpoint and code as R_Coupon.getMyCouponMoneyCount, and both are parsed as
		// E_CouponCountMoney.
		_HRequest.post("http://v2.api.example/index.php/api/member/get_user_left_coupon_money", params, 10021);
	}

	/**
	 * 获取我的现金卡列表 
	 * @param page
	 * @param per_page
	 */
	public void getCouponMoneyList(int page,int per_page) {
		RequestParams params=new RequestParams();
		params.put("token",getToken());
		params.put("page", page);
		params.put("per_page", per_page);			
		// Replies to code 10011 are parsed into E_CashVoucherHistory items.
		_HRequest.post("http://v2.api.example/index.php/api/member/get_my_coupon_money_list", params, 10011);
	}

	/**
	 * 获得个人历史使用账单
	 * @param page
	 * @param per_page
	 */
	public void getCustomCouponHistory(int page, int per_page) {
		RequestParams params=new RequestParams();
		params.put("token",getToken());
		params.put("page", page);
		params.put("per_page", per_page);
		// The v2 endpoint, under code 10014, is read as E_CustomCouponHistory items instead.
		_HRequest.post("http://v2.api.example/index.php/api/member/get_my_coupon_money_list_v2", params, 10014);
	}
	
	
	/**
	 * 获取我的现金卡列表
	 * @param page
	 * @param per_page
	 */
	public void getCouponList(int page,int per_page) {
		RequestParams params=new RequestParams();
		params.put("token",getToken());
		params.put("page", page);
		params.put("per_page", per_page);			
		// Code 10012 sends the reply to the E_CouponInfo list parser, unlike 10011.
		_HRequest.post("http://v2.api.example/index.php/api/member/get_my_coupon_list", params, 10012);
	}
	
	/**
	 * 获取我的现金卡详情
	 * @param orderNum
	 */
	public void getCouponDetail(String orderNum) {
		RequestParams params=new RequestParams();
		params.put("token",getToken());
		// The detail is looked up by order number, not by coupon id, and parsed as E_OrderDetails.
		params.put("order_num", orderNum);			
		_HRequest.post("http://v2.api.example/index.php/api/member/get_my_coupon_detail", params, 10013);
	}
	
	
	@Override
	protected void onReqSuccess(int what, String result, HttpResponseParam responseParam) {
		switch (what) {
		case 10011:{//获取我的现金卡列表
			// A null or empty body is reported as a failure before any parsing, and every case
			// here does the same check.
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			 EntityBase hEntity=new EntityBase(result);
			 // The list is attached only when resultStatus is true. Otherwise hEntity.list is left
			 // unset and the entity is still passed to handleSuccess.
			 if (hEntity.resultStatus==true) {
				 EntityList eList=new EntityList(hEntity.info);
				 if (eList!=null) {
					 eList.obj=new E_CashVoucherHistory().getListByArray(eList.content);
				}
				hEntity.list=eList;
			}
			handleSuccess(what, hEntity,responseParam);
		}break;
		
		case 10014:{//获得个人历史使用账单
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			 EntityBase hisEntity=new EntityBase(result);
			 if (hisEntity.resultStatus==true) {
				 EntityList eList=new EntityList(hisEntity.info);
				 if (eList!=null) {
					 eList.obj=new E_CustomCouponHistory().getListByArray(eList.content);
				}
				hisEntity.list=eList;
			}
			handleSuccess(what, hisEntity,responseParam);
		}break;
		
		case 10012:{//获取我的现金卡列表
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			 EntityBase mEntity=new EntityBase(result);
			 if (mEntity.resultStatus==true) {
				 EntityList eList=new EntityList(mEntity.info);
				 if (eList!=null) {
					 eList.obj=new E_CouponInfo().getListByArray(eList.content);
				}
				mEntity.list=eList;
			}
			handleSuccess(what, mEntity,responseParam);
		}break;
		
		case 10013:{//获取我的现金卡详情
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			 // Single-object replies go into obj instead of list, so listeners read a different
			 // field depending on the code.
			 EntityBase dEntity=new EntityBase(result);
			 if (dEntity.resultStatus==true) {
				E_OrderDetails rEn=new E_OrderDetails(dEntity.info);
				dEntity.obj=rEn;
			}
			handleSuccess(what, dEntity,responseParam);
		}break;
		
		case 10021:{//获取个人剩余现金卡总额
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			 EntityBase mnEntity=new EntityBase(result);
			 if (mnEntity.resultStatus==true) {
				E_CouponCountMoney rEn=new E_CouponCountMoney(mnEntity.info);
				mnEntity.obj=rEn;
			}
			handleSuccess(what, mnEntity, responseParam);
		}break;

		// Other codes produce no callback.
		default:
			break;
		}
		
	}

	@Override
	protected void onReqFailure(int what, HttpResponseParam responseParam) {
		// Network failures for all five calls produce the same fixed message.
		handleFailure(what, "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5!",responseParam);
	}


}
