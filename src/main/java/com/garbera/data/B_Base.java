/*
 * Base class for the B_ classes; it carries request replies back to a listener on the thread that
 * built the object. Replies enter through _requestHandler into the overridable onReqSuccess and
 * onReqFailure hooks. A subclass then calls handleSuccess or handleFailure, which packs the code,
 * data and param into a Message for _handler. Its callback hands them to the listener given in the
 * constructor or in setCallBackListener, unless destory has run. CallAsyncMethod feeds the same
 * hooks from an AsyncTask instead of a request.
 */
package com.garbera.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

public class B_Base {
	protected final int	_handle_msg_success	= 10001,
						_handle_msg_failure	= 10002;
	protected Context	_context;
	private boolean		isDestory			= false;
	protected Handler	_handler;
	/**
	 * Unpacks the Object[] {tType, data, param} built by handleSuccess or handleFailure. Returning
	 * false lets the Handler's own handleMessage run too.
	 */
	protected Handler.Callback _handleCallBack = new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case _handle_msg_success: {
					Object[] rParam = (Object[]) msg.obj;
					callOnSuccess((Integer) rParam[0], rParam[1], (HttpResponseParam) rParam[2]);
				}
					break;
				case _handle_msg_failure: {
					Object[] rParam = (Object[]) msg.obj;
					callOnFailure((Integer) rParam[0], (String) rParam[1], (HttpResponseParam) rParam[2]);
				}
					break;
				default:
					break;
			}
			return false;
		}
	};

	/**
	 * Runs onReqSuccess or onReqFailure on a background thread, chosen by _type; for failures _obj
	 * is cast to String.
	 */
	private class R_AsyncTask extends AsyncTask<Integer, Integer, String> {
		private int					_code;
		private Object				_obj;
		private HttpResponseParam	_param;
		private int					_type;

		public R_AsyncTask(int type, int code, Object data, HttpResponseParam param) {
			this._code = code;
			this._obj = data;
			this._param = param;
			this._type = type;
		}

		@Override
		protected synchronized String doInBackground(Integer... params) {
			switch (_type) {
				case _handle_msg_success:
					onReqSuccess(_code, _obj, _param);
					break;
				case _handle_msg_failure:
					onReqFailure(_code, (String) _obj, _param);
					break;
				default:
					break;
			}
			return "";
		}

	}

	protected void CallAsyncMethod(int handleState, int code, Object obj, HttpResponseParam param) {
		new R_AsyncTask(handleState, code, obj, param).execute(handleState);
	}

	/**
	 * The listener that receives the final results; while it is null, callOnSuccess and
	 * callOnFailure drop them.
	 */
	private RequestHandler	_searchHandler;
	/**
	 * Subclasses give this to their request objects; it calls the hooks directly, on whatever
	 * thread the request reports from.
	 */
	protected RequestHandler _requestHandler = new RequestHandler() {
		@Override
		public void onSuccess(int tType, Object data, HttpResponseParam param) {
			onReqSuccess(tType, data, param);
		}

		@Override
		public void onFailure(int tType, String message, HttpResponseParam param) {
			onReqFailure(tType, message, param);
		}
	};

	public B_Base(Context context) {
		this._context = context;
		initial();
	}

	public B_Base(Context context, RequestHandler rqstHandle) {
		this._context = context;
		this._searchHandler = rqstHandle;
		initial();
	}

	/**
	 * A Handler built without a Looper argument attaches to the constructing thread's Looper, so
	 * that thread must have one.
	 */
	protected void initial() {
		_handler = new Handler(_handleCallBack);
	}

	private void callOnSuccess(int tType, Object data, HttpResponseParam param) {
		if (this._searchHandler != null && !isDestory) {
			_searchHandler.onSuccess(tType, data, param);
		}
	}

	private void callOnFailure(int tType, String message, HttpResponseParam param) {
		if (this._searchHandler != null && !isDestory) {
			_searchHandler.onFailure(tType, message, param);
		}
	}

	public void setCallBackListener(RequestHandler rqstHandle) {
		_searchHandler = rqstHandle;
	}

	protected void onReqSuccess(int tType, Object data, HttpResponseParam param) {
	}

	protected void onReqFailure(int tType, String message, HttpResponseParam param) {
	}

	protected void handleSuccess(int tType, Object data, HttpResponseParam param) {
		sendMessage(obtainMessage(_handle_msg_success, new Object[] { tType, data, param }));
	}

	protected void handleFailure(int tType, String message, HttpResponseParam param) {
		sendMessage(obtainMessage(_handle_msg_failure, new Object[] { tType, message, param }));
	}

	protected Message obtainMessage(int responseMessageId, Object responseMessageData) {
		return Message.obtain(_handler, responseMessageId, responseMessageData);
	}

	protected void sendMessage(Message msg) {
		// If the sending thread is interrupted, the message is only logged and dropped, so the
		// listener hears nothing for that reply.
		if (Thread.currentThread().isInterrupted()) {
			System.err.println("Requst Handle没有处理数据. ");
		} else {
			_handler.sendMessage(msg);
		}
	}

	/**
	 * Removing queued messages covers results already posted, and the flag makes callOnSuccess and
	 * callOnFailure ignore any sent later.
	 */
	public void destory() {
		isDestory = true;
		_handler.removeCallbacksAndMessages(null);
		this._context = null;
	}
}
