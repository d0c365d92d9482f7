/*
 * Fetches three home-screen data sets, each posted with its own code (301, 302 or 303), and
 * onReqSuccess picks the parser by that code. The store and banner requests send the area id from
 * getAreaID; the image list request sends no parameters. Store replies go through EntityList and
 * land in list. Banner and image replies treat info as a bare JSON array and put the parsed items
 * in obj, so callers read the result from a different field depending on the code.
 */
package com.garbera.request;

import android.content.Context;

import com.ralvetro.DBCommon;
import com.loopj.android.http.RequestParams;
import com.garbera.entityjson.E_HomePageImageList;
import com.garbera.entityjson.E_StoreFamous;
import com.network.common.EntityBase;
import com.network.common.EntityList;
import com.network.common.Request;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import org.json.JSONArray;
import org.json.JSONException;

public class R_Home extends Request {

	public R_Home(Context activity) {
		super(activity);
	}

	public R_Home(Context activity, RequestHandler handler) {
		super(activity, handler);
	}

	/**
	 * Reply code 301 is parsed into E_StoreFamous items wrapped in an EntityList.
	 */
	public void getStoreFamous(){
		RequestParams params = new RequestParams();
		params.put("area_id",getAreaID());
		_HRequest.post("http://v2.api.example/index.php/api/member/get_mingdiantuijian", params, 301);
	}
	
	public void getHomeBanner(){
		RequestParams params = new RequestParams();
		params.put("area_id", getAreaID());
		_HRequest.post("http://v2.api.example/index.php/api/member/get_member_banner", params, 302);
	}
	
	public void getHomeImageList(){
		RequestParams params = new RequestParams();
		_HRequest.post("http://v2.api.example/index.php/api/member/get_member_app_image", params, 303);
	}
	@Override
	protected void onReqSuccess(int errorCode, String content,
			HttpResponseParam params) {
		switch (errorCode) {
		case 301:
		{
			if (DBCommon.model().isNullOrEmpty(content)) {
				handleFailure(errorCode, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!", params);
				return;
			}
			EntityBase hEntity = new EntityBase(content);
			if (hEntity.resultStatus) {
				EntityList eList = new EntityList(hEntity.info);
				if (eList != null) {
					eList.obj = new E_StoreFamous().getListByArray(eList.content);
				}
				hEntity.list = eList;
			}
			// Uses callOnSuccess where the other request classes call handleSuccess.
			callOnSuccess(errorCode, hEntity, params);
		}
		break;
		case 302:
		{
			if (DBCommon.model().isNullOrEmpty(content)) {
				handleFailure(errorCode, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!", params);
				return;
			}
			EntityBase hbEntity = new EntityBase(content);
			if (hbEntity.resultStatus) {
				// If info is not a valid JSON array, the exception is only printed; jaray then
				// stays null, and that null is what getListByArray receives.
				JSONArray jaray = null;
				try {
					jaray = new JSONArray(hbEntity.info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Banners are parsed with the same E_StoreFamous type as the store list, but
				// stored in obj instead of list.
				hbEntity.obj = new E_StoreFamous().getListByArray(jaray);
			}
			callOnSuccess(errorCode, hbEntity, params);
		}
		break;
		case 303:
		{
			if (DBCommon.model().isNullOrEmpty(content)) {
				handleFailure(errorCode, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!", params);
				return;
			}
			EntityBase mEntity = new EntityBase(content);
			if (mEntity.resultStatus) {
				JSONArray jaray = null;
				try {
					jaray = new JSONArray(mEntity.info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Image replies use E_HomePageImageList and, like banners, end up in obj.
				mEntity.obj = new E_HomePageImageList().getListByArray(jaray);
			}
			callOnSuccess(errorCode, mEntity, params);
		}
		break;
		// Codes other than 301 to 303 are dropped without a callback.
		default:
			break;
		}

	}

	@Override
	protected void onReqFailure(int errorCode, HttpResponseParam domain) {
		handleFailure(errorCode, "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5!", domain);
	}

}
