/*
 * Posts member requests: following a user (17000), another member's detail (13011) and the current
 * user's detail (210). Each non-empty reply is passed back as an unparsed EntityBase. Both detail
 * requests hit the same endpoint and differ only in where the token and user id come from, so the
 * code is the only thing telling the handler which one answered.
 */
package com.garbera.request;

import android.content.Context;

import com.ralvetro.DBCommon;
import com.ralvetro.SharePreUser;
import com.loopj.android.http.RequestParams;
import com.garbera.entityjson.UserInfo;
import com.network.common.EntityBase;
import com.network.common.Request;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

public class R_Member extends Request {
	
	public R_Member(Context activity) {
		super(activity);
	}

	public void addMember(int user_id,String phone){
		RequestParams params = new RequestParams();
		// Reply code 17000 carries a bare EntityBase; whether the follow succeeded is left to the
		// caller.
		params.put("token",getToken());
		params.put("user_id",user_id);
		params.put("phone",phone);
		_HRequest.post("http://v2.api.example/index.php/api/member/set_user_like_user",params, 17000);
	}
	public R_Member(Context activity, RequestHandler handler) {
		super(activity, handler);
	}
	
	public void getFocusDetails(String token,int userid){
		RequestParams params = new RequestParams();
		// Uses the token passed in instead of getToken(), unlike the other requests here.
		params.put("token",token);
		params.put("user_id", userid);
		   _HRequest.post("http://v2.api.example/index.php/api/member/get_member_detail",params, 13011);
	}
	
	
	public void getMemberDetails(){
		// The user id comes from SharePreUser.model_2, while the token comes from getToken().
		UserInfo user=SharePreUser.model_2(_context).getUserInfo();
		RequestParams params = new RequestParams();
		   params.put("token", getToken());
		   params.put("user_id", user.UserID);
		   _HRequest.post("http://v2.api.example/index.php/api/member/get_member_detail",params, 210);
	}

	@Override
	protected void onReqSuccess(int errorCode, String content,
			HttpResponseParam params) {
		 switch (errorCode) {
			case 210:{
				// An empty body becomes a failure with a fixed message instead of an EntityBase.
				if (DBCommon.model().isNullOrEmpty(content)) {
					handleFailure(errorCode, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!", params);
					return;
				}
				EntityBase mdEntity = new EntityBase(content);
				handleSuccess(errorCode, mdEntity, params);
		   }
			break;
			case 13011: {
				if (DBCommon.model().isNullOrEmpty(content)) {
					handleFailure(errorCode, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!", params);
					return;
				}
				EntityBase focu = new EntityBase(content);
				handleSuccess(errorCode, focu, params);
	       	}
			break;
			case 17000: {
				if (DBCommon.model().isNullOrEmpty(content)) {
					handleFailure(errorCode, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!", params);
					return;
				}
			    EntityBase ber = new EntityBase(content);
			    handleSuccess(errorCode, ber, params);
		       }
				break;
			// Codes other than 210, 13011 and 17000 produce no callback.
			default:
			break;
		 }
	}

	@Override
	protected void onReqFailure(int errorCode, HttpResponseParam params) {
		handleFailure(errorCode, "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5!", params);
	}

}
