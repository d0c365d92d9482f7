/*
 * Builds paged requests for hair images and turns the JSON replies into lists of E_HairImage.
 * getHairList posts with code 13000 and getMyHairList with code 130001, each to a different
 * endpoint. onReqSuccess handles 13000 itself and hands every other code to onReqSuccessMyHair,
 * which handles 130001 and ignores the rest. Both replies are parsed the same way: an empty body
 * becomes a failure; otherwise EntityBase parses it, and when its status is true, info is wrapped
 * in an EntityList whose content becomes the image list.
 */
package com.garbera.request;

import android.content.Context;

import com.ralvetro.DBCommon;
import com.loopj.android.http.RequestParams;
import com.garbera.entityjson.E_HairImage;
import com.network.common.EntityBase;
import com.network.common.EntityList;
import com.network.common.Request;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

public class R_HairSelected extends Request {

	public R_HairSelected(Context activity) {
		super(activity);
	}

	public R_HairSelected(Context activity, RequestHandler handler) {
		super(activity, handler);
	}
    
	/**
	 * The code 13000 passed to post is the value onReqSuccess switches on, so changing it here
	 * means changing that case too.
	 */
	public void getHairList(String tag,int page,int per_page,int order_by){
		RequestParams params = new RequestParams();
		params.put("tag", tag);
		params.put("page", page);
		params.put("per_page", per_page);
		params.put("order_by", order_by);
		_HRequest
		.post("http://v2.api.example/index.php/api/member/get_choice_image", params, 13000);
		System.out.println(tag+page+per_page+order_by);
	
	}

	@Override
	protected void onReqSuccess(int errorCode, String content,
			HttpResponseParam params) {

		switch (errorCode) {
		
		case 13000:
		{
			if (DBCommon.model().isNullOrEmpty(content)) {
				handleFailure(errorCode, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!", params);
				return;
			}
			EntityBase mdEntity = new EntityBase(content);
			if (mdEntity.resultStatus) {
				EntityList eList = new EntityList(mdEntity.info);
				if (eList != null) {
					eList.obj = new E_HairImage().getListByArray(eList.content);
				}
				mdEntity.list = eList;
			}
			// handleSuccess runs even when resultStatus is false; the handler then gets an entity
			// with no list attached and has to check the status itself.
			handleSuccess(errorCode, mdEntity, params);
		}
			break;

		default:
			// Any code other than 13000 falls through to the second handler, which is how replies
			// to getMyHairList arrive there.
			onReqSuccessMyHair(errorCode, content, params);
			break;
		}
		
	}
	
	
	
	
//get my hair selected
	
	public void getMyHairList(int page,int per_page){
		// Sends the stored token instead of a tag, so the server picks the list for the current
		// user; the reply comes back under code 130001.
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("page", page);
		params.put("per_page", per_page);
		_HRequest
		.post("http://www.api.example/index.php/api/member/get_like_hair", params, 130001);
	
	}

	protected void onReqSuccessMyHair(int errorCode, String content,
			HttpResponseParam params) {

		switch (errorCode) {
		
		case 130001:
		{
			if (DBCommon.model().isNullOrEmpty(content)) {
				handleFailure(errorCode, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!", params);
				return;
			}
			EntityBase mdEntity = new EntityBase(content);
			if (mdEntity.resultStatus) {
				EntityList eList = new EntityList(mdEntity.info);
				if (eList != null) {
					eList.obj = new E_HairImage().getListByArray(eList.content);
				}
				mdEntity.list = eList;
			}
			handleSuccess(errorCode, mdEntity, params);
		}
			break;

		default:
			// Codes matching neither handler produce no callback at all.
			break;
		}
		
	}
	
	@Override
	protected void onReqFailure(int errorCode, HttpResponseParam params) {
		handleFailure(errorCode, "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5!", params);
	}
	
}
