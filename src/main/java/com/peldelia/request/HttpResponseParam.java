/*
 * Carries one HTTP result from HttpRequest to the IRequest listener: status code, headers, raw
 * body and, for failures, the error; Tag is a free slot for caller data.
 */
package com.peldelia.request;

import org.apache.http.Header;

public class HttpResponseParam {
	public Object Tag;
	
	private int _statusCode = 0;

	private Header[] _headers;

	private byte[] _responseBody;

	/**
	 * Set only by the four-argument constructor, which HttpRequest uses only for failures.
	 */
	private Throwable _throwable;
	
	public HttpResponseParam() {
		
	}

	public HttpResponseParam(int statusCode, Header[] headers,
			byte[] responseBytes) {
		this._headers = headers;
		this._responseBody = responseBytes;
		this._statusCode = statusCode;
	}
	
	public HttpResponseParam(int statusCode, Header[] headers,
			byte[] responseBytes, Throwable throwable) {
		this._headers = headers;
		this._responseBody = responseBytes;
		this._statusCode = statusCode;
		this._throwable = throwable;
	}

	public int get_statusCode() {
		return _statusCode;
	}

	/**
	 * 获取返回的头文件
	 * @return 响应头
	 */
	public Header[] get_headers() {
		return _headers;
	}

	public byte[] get_responseBody() {
		return _responseBody;
	}

	public Throwable get_throwable() {
		return _throwable;
	}
}
