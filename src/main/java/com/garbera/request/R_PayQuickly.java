/*
 * Fetches an instant-payment order by its scanned number and applies a cash card to it, under
 * codes 14002 and 14003. When the status is true, onReqSuccess parses the fetched order from info
 * into an E_PayQuickOrder. The card reply is passed on unparsed. Empty bodies and network failures
 * go to handleFailure.
 */
package com.garbera.request;

import android.content.Context;

import com.ralvetro.DBCommon;
import com.loopj.android.http.RequestParams;
import com.garbera.entityjson.E_PayQuickOrder;
import com.network.common.EntityBase;
import com.network.common.Request;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

/**
 * 实时付款 请求基类
 * @category Order
 *
 */
public class R_PayQuickly extends Request {

	public R_PayQuickly(Context context) {
		super(context);
	}

	public R_PayQuickly(Context context, RequestHandler handler) {
		super(context, handler);
	}

	/**
	 * 获取实时付款订单
	 * @param order_num  扫描得到的订单号
	 */
	public void getQuicklyPayOrder(String order_num) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("order_num", order_num);
		// These codes share the 140xx range with R_Order's, but each class switches only on its
		// own.
		_HRequest.post("http://v2.api.example/index.php/api/member/get_quick_pay", params, 14002);
	}

	/**
	 * 实时付款订单使用现金卡
	 * @param order_num   订单号
	 * @param coupon_num  现金卡号
	 */
	public void QuicklyPayOrderUseCoupon(String order_num, String coupon_num) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("order_num", order_num);
		params.put("coupon_num", coupon_num);
		// The reply only says whether the card was applied, and it is passed on as a plain
		// EntityBase.
		_HRequest.post("http://v2.api.example/index.php/api/member/set_meikaxianjinka_use", params, 14003);
	}

	@Override
	protected void onReqSuccess(int what, String result, HttpResponseParam responseParam) {
		switch (what) {
		case 14002:{//获取实时付款订单
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			EntityBase qEntity=new EntityBase(result);
			if (qEntity.resultStatus==true) {
				// A false status leaves obj unset, so callers must check resultStatus before
				// reading it.
				E_PayQuickOrder rEn=new E_PayQuickOrder(qEntity.info);
				qEntity.obj=rEn;
			}
			handleSuccess(what, qEntity,responseParam);
		}break;

		case 14003:{//实时付款订单使用现金卡
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			EntityBase uEntity=new EntityBase(result);
			handleSuccess(what, uEntity,responseParam);
		}break;

		default:
			// Other codes are ignored.
			break;
		}

	}

	@Override
	protected void onReqFailure(int what, HttpResponseParam responseParam) {
		handleFailure(what, "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5!",responseParam);
	}


}
