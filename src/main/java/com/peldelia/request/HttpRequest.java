/*
 * Sends asynchronous GET and POST requests through one AsyncHttpClient, each tagged with a
 * caller-chosen integer code. A code stays in requestList while its request is in flight, so a
 * second call with the same code is ignored until that response arrives. Each response is wrapped
 * in an HttpResponseParam. On success the body is also decoded to text. The result goes to
 * onRequestSuccess or onRequestFailure, which free the code and then pass it to the IRequest
 * listener, if one is set. After destory, the null list makes post and get return at once.
 */
package com.peldelia.request;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HttpRequest
{
	/**
	 * Codes of requests awaiting a response, acting as a duplicate guard; set to null by destory.
	 */
	private List<Integer> requestList = new ArrayList<Integer>();
	private IRequest _request;
	private AsyncHttpClient _aHttpClient;
	
	public HttpRequest() {
		this.initi();
	}
	
	public HttpRequest(IRequest request) {
		this._request = request;
		this.initi();
	}
	
	public void setRequest(IRequest request){
		this._request = request;
	}
	
	public void initi() {
		this._aHttpClient = new AsyncHttpClient();
	}
	
	/**
	 * The code is freed before the listener runs, so the listener may reissue the same code from
	 * inside onSuccess.
	 */
	protected void onRequestSuccess(int code, String html, HttpResponseParam param) {
		removeRequestList(code);
		if(null != _request){
			_request.onSuccess(code, html, param);
		}
	}
	
	protected void onRequestFailure(int code, HttpResponseParam param) {
		removeRequestList(code);
		if(null != _request){
			_request.onFailure(code, param);
		}
	}
	
	private void removeRequestList(int code){
		if(null != requestList && requestList.contains(code)){
			// Integer.valueOf forces List.remove(Object); a bare int would pick remove(int index),
			// so code 5 would drop the sixth element instead.
			requestList.remove(Integer.valueOf(code));
		}
	}
	
	public void post(String url, RequestParams params, final int code){
		// Returns silently, with no callback, when destroyed or when this code is already pending.
		if(null == requestList || requestList.contains(code)){
			return;
		}
		Log.i("HttpRequest","HttpRequest params:" + params);
		requestList.add(code);
		String fullUrl = compleUrl(url);
		// The anonymous handler captures the final code, so each response is reported under the
		// code it was sent with.
		_aHttpClient.post(fullUrl, params, new HttpResponseHandler()
		{
			@Override
			protected void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				HttpResponseParam param = new HttpResponseParam(statusCode, headers, responseBody);
				// Null or empty bodies give a null html, not an empty string.
				String html = byteToString(responseBody);
				onRequestSuccess(code, html, param);
			}

			@Override
			protected void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				HttpResponseParam param = new HttpResponseParam(statusCode, headers, responseBody, error);
				onRequestFailure(code, param);
			}
		});
	}
	
	public void get(String url, RequestParams params, final int code){
		if(null == requestList || requestList.contains(code)){
			return;
		}
		requestList.add(code);
		String fullUrl = compleUrl(url);
		_aHttpClient.get(fullUrl, params, new HttpResponseHandler()
		{
			@Override
			protected void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				HttpResponseParam param = new HttpResponseParam(statusCode, headers, responseBody);
				String html = byteToString(responseBody);
				onRequestSuccess(code, html, param);
			}

			@Override
			protected void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				HttpResponseParam param = new HttpResponseParam(statusCode, headers, responseBody, error);
				onRequestFailure(code, param);
			}
		});
	}
	
	private String compleUrl(String url) {
		return url != null && !url.toLowerCase().startsWith("http") ? "http://" + url : url;
	}
	
	/**
	 * Decodes with the platform default charset.
	 */
	protected String byteToString(byte[] bytes)
	{
		String html = null;

        if (bytes != null && bytes.length >= 1)
        {
            html = new String(bytes);
        }
        
		return html;
	}
	
	/**
	 * Decodes with the named charset; an unknown name prints the stack trace and yields null.
	 */
	protected String byteToString(byte[] bytes, String code)
	{
		String html = null;
		
		if (bytes != null && bytes.length >= 1)
		{
			try
			{
				html = new String(bytes, code);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		
		return html;
	}
	
	public void destory(){
		// Passing true lets requests already running be interrupted as well as queued ones
		// dropped.
		_aHttpClient.cancelAllRequests(true);
		_aHttpClient = null;
		requestList.clear();
		requestList = null;
		System.gc();
	}
}
