/*
 * Sends two member calls, a follow request for one company and a paged fans list, and passes their
 * replies to the handler. Both post the token to the same endpoint and differ only in their
 * parameters and request codes, 13001 and 13000. onReqSuccess uses the code to decide whether to
 * parse an E_Member list or pass on a bare EntityBase.
 */
package com.garbera.request;

import android.content.Context;
import android.util.Log;

import com.ralvetro.DBCommon;
import com.loopj.android.http.RequestParams;
import com.garbera.entityjson.E_Member;
import com.network.common.EntityBase;
import com.network.common.EntityList;
import com.network.common.Request;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

/**
 * 粉丝   请求基类
 * @category Fans
 *
 */
public class R_Fans extends Request {
	
	public R_Fans(Context context) {
		super(context);
	}

	public R_Fans(Context context, RequestHandler handler) {
		super(context, handler);
	}

	/**
	 *关注商家  
	 * @param company_id 商家ID
	 */
	public void focusCompany(String company_id) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("company_id", company_id);
		// Together with company_id, this flag is what separates the follow call from the list
		// call, since both share one endpoint.
		params.put("always_follow", "1");
		_HRequest.post("http://v2.api.example/index.php/api/member/get_fans_list", params, 13001);
	}
	
	/**
	 * 获取商家粉丝列表
	 * @param page
	 * @param per_page
	 */
	public void getFansList(int page, int per_page) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("page", page);
		params.put("per_page", per_page);
		
		_HRequest.post("http://v2.api.example/index.php/api/member/get_fans_list", params, 13000);
	}
	
	@Override
	protected void onReqSuccess(int what, String result,HttpResponseParam responseParam) {
		// The raw reply is logged before the code is checked.
		Log.i("onReqSuccess", result);
		switch (what) {
		case 13001:{//关注商家
		 // The follow reply is wrapped directly, and no payload is parsed into obj or list.
		 EntityBase fcEntity = new EntityBase(result);
		 handleSuccess(what,fcEntity,responseParam);
		}
		break;
		
		case 13000: {//获取商家粉丝列表
			// An empty body for the list call becomes a failure, not an empty list.
			if (DBCommon.model().isNullOrEmpty(result)) {
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}

			EntityBase mdEntity = new EntityBase(result);
			// E_Member items are attached through mdEntity.list only when resultStatus is true.
			if (mdEntity.resultStatus == true) {
				EntityList eList = new EntityList(mdEntity.info);
				if (eList != null) {
					eList.obj = new E_Member().getListByArray(eList.content);
				}
				mdEntity.list = eList;
			}
			handleSuccess(what, mdEntity,responseParam);

		}
			break;
		
		// Unrecognised codes are ignored with no callback.
		default:
			break;
		}
	}
	
	@Override
	protected void onReqFailure(int what, HttpResponseParam responseParam) {
		// Both codes share one fixed message for network failures.
		handleFailure(what, "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5!",responseParam);
	}
	
}
