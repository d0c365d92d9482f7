package com.network.common;

import com.peldelia.request.HttpResponseParam;

/**
 * 请求回调事件
 */
public interface RequestHandler {
	
	/**
	 * 成功回调
	 * @param requestCode 连接标识
	 * @param result 返回参数
	 * @param responseParam 返回参数
	 */
	public abstract void onSuccess(int requestCode, Object result, HttpResponseParam responseParam);
	
	/**
	 * 失败回调
	 * @param requestCode 连接标识
	 * @param result 返回参数
	 * @param responseParam 返回参数
	 */
	public abstract void onFailure(int requestCode, String result, HttpResponseParam responseParam);
	
}
