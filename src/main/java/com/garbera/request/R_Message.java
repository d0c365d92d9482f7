/*
 * Lists, marks as read and deletes the user's messages; each request carries the token from
 * getToken and its own code from 19001 to 19003. Only the list reply is turned into objects: on a
 * true status, info becomes an EntityList whose content is parsed into E_MyMessage items. The read
 * and delete replies are handed on as plain EntityBase.
 */
package com.garbera.request;

import android.content.Context;

import com.ralvetro.DBCommon;
import com.loopj.android.http.RequestParams;
import com.garbera.entityjson.E_MyMessage;
import com.network.common.EntityBase;
import com.network.common.EntityList;
import com.network.common.Request;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

public class R_Message  extends Request {

	public R_Message(Context activity) {
		super(activity);
	}

	public R_Message(Context activity, RequestHandler handler) {
		super(activity, handler);
	}


	public void getMessageList(int page,int per_page,String read) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("page", page);
		params.put("per_page", per_page);
		// read is sent as the given string, unchanged.
		params.put("read", read);
		_HRequest.post("http://v2.api.example/index.php/api/user/get_message_list", params, 19001);
	}


	public void setMessageReaded(String messuuid) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("messuuid", messuuid);
		// Reply code 19002 is passed on as plain EntityBase.
		_HRequest.post("http://v2.api.example/index.php/api/user/set_message_read", params, 19002);
	}
	
	
	public void delMessage(String messtime,String messuuid) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("messtime", messtime);
		params.put("messuuid", messuuid);
		// Deletion sends both messtime and messuuid; the reply under 19003 is passed on unparsed.
		_HRequest.post("http://v2.api.example/index.php/api/user/del_message", params, 19003);
	}
	
	
	
	
	

	@Override
	protected void onReqSuccess(int errorCode, String content,
			HttpResponseParam params) {
		 switch (errorCode) {
			case 19001:{
				if (DBCommon.model().isNullOrEmpty(content)) {
					handleFailure(errorCode, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!", params);
					return;
				}
				EntityBase mdEntity = new EntityBase(content);
				// On a false status, list stays unset, but handleSuccess still runs below.
				if (mdEntity.resultStatus) {
					EntityList eList = new EntityList(mdEntity.info);
					if (eList != null) {
						eList.obj = new E_MyMessage().getListByArray(eList.content);
					}
					mdEntity.list = eList;
				}
				handleSuccess(errorCode, mdEntity, params);
		   }
			break;
			case 19002: {
				if (DBCommon.model().isNullOrEmpty(content)) {
					handleFailure(errorCode, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!", params);
					return;
				}
				EntityBase stateEntity = new EntityBase(content);
				handleSuccess(errorCode, stateEntity, params);
	       	}
			break;
			case 19003: {
				if (DBCommon.model().isNullOrEmpty(content)) {
					handleFailure(errorCode, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!", params);
					return;
				}
			    EntityBase delEntity = new EntityBase(content);
			    handleSuccess(errorCode, delEntity, params);
		       }
				break;
			// Codes outside 19001 to 19003 are dropped without a callback.
			default:
			break;
		 }
	}

	@Override
	protected void onReqFailure(int errorCode, HttpResponseParam params) {
		// Every network failure reports the same fixed message, whatever its code.
		handleFailure(errorCode, "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5!", params);
	}


	



}
