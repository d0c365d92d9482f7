/*
 * Sends the two 麦秀 requests, for the page content and for a coupon's buy-limit check, each tagged
 * with its own code. onReqSuccess turns the reply for that code into an EntityBase. Replies with a
 * false status still reach handleSuccess with no parsed list or object, so callers must check
 * resultStatus. Empty bodies and network errors go to handleFailure.
 */
package com.garbera.request;

import android.content.Context;

import com.ralvetro.DBCommon;
import com.loopj.android.http.RequestParams;
import com.garbera.entityjson.E_MichShow;
import com.garbera.entityjson.E_MichShowCheckCanBuy;
import com.network.common.EntityBase;
import com.network.common.EntityList;
import com.network.common.Request;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

/**
 * 麦秀活动 请求基类
 * @category MichShow
 *
 */
public class R_MichShow extends Request {

	public R_MichShow(Context context) {
		super(context);
	}

	public R_MichShow(Context context, RequestHandler handler) {
		super(context, handler);
	}

	/**
	 * 获取麦秀活动页面内容
	 */
	public void getMichShowInfo() {
		RequestParams params = new RequestParams();
		// 18000 is the code onReqSuccess switches on, so it must match the case below.
		_HRequest.post("http://v2.api.example/index.php/api/member/active_list", params, 18000);
	}

	/**
	 * 检查是否能购买这款优惠活动的优惠券
	 * @param coupon_id   优惠券ID
	 */
	public void checkCanBuy(int coupon_id) {
		RequestParams params = new RequestParams();
		// Only this request sends the token; the page content is fetched without one.
		params.put("token", getToken());
		params.put("coupon_id", coupon_id);
		_HRequest.post("http://v2.api.example/index.php/api/member/chk_coupon_buy_limit", params, 18001);
	}

	@Override
	protected void onReqSuccess(int what, String result, HttpResponseParam responseParam) {
		switch (what) {
		case 18000:{//获取麦秀活动页面内容
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			EntityBase aEntity=new EntityBase(result);
			if (aEntity.resultStatus==true) {
				// The list is parsed from the info part, and its content array becomes E_MichShow
				// items stored in obj.
				EntityList eList=new EntityList(aEntity.info);
				if (eList!=null) {
					eList.obj=new E_MichShow().getListByArray(eList.content);
				}
				aEntity.list=eList;
			}
			handleSuccess(what, aEntity,responseParam);
		}break;

		case 18001:{//检查是否能购买
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			EntityBase cEntity=new EntityBase(result);
			if (cEntity.resultStatus==true) {
				// The buy-limit answer is parsed from info into obj; with a false status obj stays
				// unset.
				E_MichShowCheckCanBuy rEn=new E_MichShowCheckCanBuy(cEntity.info);
				cEntity.obj=rEn;
			}
			handleSuccess(what, cEntity,responseParam);
		}break;

		default:
			// Unknown codes are dropped: neither handleSuccess nor handleFailure is called.
			break;
		}

	}

	@Override
	protected void onReqFailure(int what, HttpResponseParam responseParam) {
		handleFailure(what, "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5!",responseParam);
	}


}
