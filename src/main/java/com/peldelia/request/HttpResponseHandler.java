package com.peldelia.request;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.io.IOException;
import java.net.URI;

/**
 * Response handler handed to AsyncHttpClient. The work is done by an inner
 * AsyncHttpResponseHandler, which is bound to the looper of the thread that creates this handler
 * (the main thread for HttpRequest), so onSuccess and onFailure arrive on that thread.
 */
public abstract class HttpResponseHandler implements ResponseHandlerInterface {

	private final AsyncHttpResponseHandler _handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			HttpResponseHandler.this.onSuccess(statusCode, headers, responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			HttpResponseHandler.this.onFailure(statusCode, headers, responseBody, error);
		}
	};

	/** 请求成功 */
	protected abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	/** 请求失败 */
	protected abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

	@Override
	public void sendResponseMessage(HttpResponse response) throws IOException {
		_handler.sendResponseMessage(response);
	}

	@Override
	public void sendStartMessage() {
		_handler.sendStartMessage();
	}

	@Override
	public void sendFinishMessage() {
		_handler.sendFinishMessage();
	}

	@Override
	public void sendProgressMessage(int bytesWritten, int bytesTotal) {
		_handler.sendProgressMessage(bytesWritten, bytesTotal);
	}

	@Override
	public void sendCancelMessage() {
		_handler.sendCancelMessage();
	}

	@Override
	public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
		_handler.sendSuccessMessage(statusCode, headers, responseBody);
	}

	@Override
	public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		_handler.sendFailureMessage(statusCode, headers, responseBody, error);
	}

	@Override
	public void sendRetryMessage(int retryNo) {
		_handler.sendRetryMessage(retryNo);
	}

	@Override
	public URI getRequestURI() {
		return _handler.getRequestURI();
	}

	@Override
	public Header[] getRequestHeaders() {
		return _handler.getRequestHeaders();
	}

	@Override
	public void setRequestURI(URI requestURI) {
		_handler.setRequestURI(requestURI);
	}

	@Override
	public void setRequestHeaders(Header[] requestHeaders) {
		_handler.setRequestHeaders(requestHeaders);
	}

	@Override
	public void setUseSynchronousMode(boolean value) {
		_handler.setUseSynchronousMode(value);
	}

	@Override
	public boolean getUseSynchronousMode() {
		return _handler.getUseSynchronousMode();
	}
}
