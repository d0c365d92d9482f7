/*
 * Has no request methods and an empty onReqSuccess, so any reply that reaches it is dropped; only
 * failures reach a handler, through handleFailure with a fixed message.
 */
package com.garbera.request;

import android.content.Context;

import com.network.common.Request;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

public class R_MCircleTopic extends Request {
	
	public R_MCircleTopic(Context activity) {
		super(activity);
	}

	public R_MCircleTopic(Context activity, RequestHandler handler) {
		super(activity, handler);
	}

	@Override
	protected void onReqSuccess(int errorCode, String content,
			HttpResponseParam params) {
	}

	@Override
	protected void onReqFailure(int errorCode, HttpResponseParam params) {
		handleFailure(errorCode, "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5!", params);
	}

}
