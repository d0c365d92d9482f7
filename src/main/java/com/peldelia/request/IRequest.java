/*
 * Receives HttpRequest results together with the caller's request code.
 */
package com.peldelia.request;

public interface IRequest {
	void onSuccess(int code,String html,HttpResponseParam param);
	
	void onFailure(int code,HttpResponseParam param);
}
