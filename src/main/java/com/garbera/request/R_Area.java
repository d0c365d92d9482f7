/*
 * Runs three area queries that take no parameters and turns each reply into an entity for the
 * request handler. Each public method posts an empty RequestParams through the inherited _HRequest
 * with its own code: 20000, 20001 or 20002. The reply comes back through onReqSuccess or
 * onReqFailure with that same code. On success the raw string is wrapped in an EntityBase. If its
 * resultStatus is true, its info is parsed into an area list or a version object and stored in obj
 * before the callback.
 */
package com.garbera.request;

import android.content.Context;

import com.ralvetro.DBCommon;
import com.loopj.android.http.RequestParams;
import com.garbera.entityjson.E_AreaList;
import com.garbera.entityjson.E_AreaVersion;
import com.network.common.EntityBase;
import com.network.common.Request;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

/**
 * 区域 请求基类
 *
 */
public class R_Area extends Request {

	public R_Area(Context context) {
		super(context);
	}

	public R_Area(Context context, RequestHandler handler) {
		super(context,handler);
	}
	
	/**
	 * 获取已开通区域
	 */
	public void getActiveAreaList() {
		RequestParams params=new RequestParams();
		// Code 20000 is the key that onReqSuccess switches on, so reusing it for another call
		// would send that reply through the area-list parser.
		_HRequest.post("http://v2.api.example/index.php/api/member/get_active_area_list", params, 20000);
	}
	
	/**
	 * 获取区域列表版本号
	 */
	public void getAreaListVersion() {
		RequestParams params=new RequestParams();
		_HRequest.post("http://v2.api.example/index.php/api/member/get_area_list_version", params, 20001);
	}
	
	/**
	 * 获取区域列表
	 */
	public void getAreaList() {
		RequestParams params=new RequestParams();
		_HRequest.post("http://v2.api.example/index.php/api/member/get_area_list", params, 20002);
	}
	
	@Override
	protected void onReqSuccess(int what, String result, HttpResponseParam responseParam) {
		switch (what) {
		case 20000:{//获取已开通区域
			// A null or empty body goes to handleFailure, so the callback never gets an EntityBase
			// with nothing in it.
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			EntityBase hb = new EntityBase(result);
			// When the status is false the entity still reaches the callback, but obj stays unset,
			// so listeners must check resultStatus before casting obj.
			if (hb.resultStatus==true) {
				E_AreaList areaItem = new E_AreaList(hb.info);
				hb.obj=areaItem;
			}
			// 回调方法
			callOnSuccess(what, hb,responseParam);
			}break;
			
		case 20001:{//获取区域列表版本号
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			EntityBase mEntity = new EntityBase(result);
			if (mEntity.resultStatus==true) {
				E_AreaVersion rEn = new E_AreaVersion(mEntity.info);
				mEntity.obj = rEn;
			}
			// 回调方法
			callOnSuccess(what, mEntity, responseParam);
			}break;
		// Parsed the same way as 20000: the active-area list and the full area list are both read
		// as E_AreaList.
		case 20002:{//获取区域列表
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			EntityBase hEntity = new EntityBase(result);
			if(hEntity.resultStatus == true){
				E_AreaList areaItem = new E_AreaList(hEntity.info);
				hEntity.obj=areaItem;
			}
			// 回调方法
			callOnSuccess(what, hEntity, responseParam);
		}break;

		// Unknown codes are ignored and no callback fires.
		default:
			break;
		}
		
	}

	@Override
	protected void onReqFailure(int what, HttpResponseParam responseParam) {
		// All three codes share one fixed message for transport failures.
		handleFailure(what, "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5!",responseParam);
	}


}
