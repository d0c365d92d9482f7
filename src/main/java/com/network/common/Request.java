/*
 * Base class for API calls that wraps an HttpRequest and routes its completions through an Android
 * Handler, so the RequestHandler fires on the thread that built the Request. Control runs post/get
 * → HttpRequest → the IRequest listener → onReqSuccess/onReqFailure → handleSuccess/handleFailure.
 * The last two pack {code, result, responseParam} into a Message, and the Handler callback unpacks
 * it and calls the listener. An EntityBase result flagged isNeedLogin logs the user out first, and
 * after destory no callback reaches the listener.
 */
package com.network.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralvetro.SharePreCommon;
import com.ralvetro.SharePreHelper;
import com.ralvetro.SharePreUser;
import com.loopj.android.http.RequestParams;
import com.garbera.common.DeviceInfo;
import com.peldelia.request.HttpRequest;
import com.peldelia.request.HttpResponseParam;
import com.peldelia.request.IRequest;

/**
 * 请求基类
 */
public class Request {

    /** 处理成功回调消息ID */
    protected final int _handle_msg_success = 10001;
    /** 处理失败回调消息ID */
    protected final int _handle_msg_failure = 10002;

    /** 请求服务器后台 key */
    final protected String client_key = "YOUR_CLIENT_KEY";

    /** Http请求 */
    protected HttpRequest _HRequest;

    /** 应用界面 */
    protected Context _context;

    /** 请求处理回调事件 */
    private RequestHandler _requestHandler;

    /** Handler */
    protected Handler _handler;

    /** token 凭证 */
    private String _token = "";

    /** 设备ID */
    private static String _deviceID = "";

    /** 是否销毁数据 */
    private boolean isDestory = false;

    /**
     * 初始化
     *
     * @param context
     */
    public Request(Context context) {
        this._context = context;
        // _request and _handleCallBack are field initializers, which run before this constructor
        // body, so initial sees both set.
        initial();
    }

    /**
     * 初始化
     *
     * @param context
     * @param handler
     */
    public Request(Context context, RequestHandler handler) {
        this._context = context;
        this._requestHandler = handler;
        initial();
    }

    /**
     * 初始化
     */
    protected void initial() {
        // Called from the constructor, so an override in a subclass runs before that subclass's
        // own fields are initialized.
        this._HRequest = new HttpRequest(_request);
        // Handler(Callback) binds to the calling thread's Looper, so the Request must be built on
        // a thread that has one.
        this._handler = new Handler(_handleCallBack);
    }

    /**
     * 请求后的参数对象
     *
     * @param url
     * @param requestCode
     * @param requestParam
     */
    public void post(String url, int requestCode, RequestParams requestParam) {
        _HRequest.post(url, requestParam, requestCode);
    }

    /**
     * 请求后的参数对象
     *
     * @param url
     * @param requestCode
     * @param requestParam
     */
    public void get(String url, int requestCode, RequestParams requestParam) {
        _HRequest.get(url, requestParam, requestCode);
    }

    /**
     * 获取设备ID
     *
     * @return
     */
    protected String getDeviceID() {
        // The ID is static, so one lookup is shared by all instances; an empty result is retried
        // on the next call.
        if (_deviceID == null || "".equals(_deviceID)) {
            DeviceInfo deviceInfo = new DeviceInfo();
            _deviceID = deviceInfo.getOnlyID(_context);
        }
        return _deviceID;
    }

    /**
     * 获取token
     *
     * @return
     */
    protected String getToken() {
        if (!isDestory) {
            // Re-read from preferences on every call, so a login or logout since the last call is
            // seen; after destory it is always empty and the context is not touched.
            _token = SharePreUser.model_2(_context).getToken();
        } else {
            _token = "";
        }

        return _token;
    }

    /**
     * 获取当前最新的经度
     */
    public String getLng() {
        if (!isDestory) {
            return SharePreHelper.model(_context).getString("P_Location_Lng", "");
        } else {
            return "";
        }
    }

    /**
     * 获取当前最新的纬度
     */
    public String getLat() {
        if (!isDestory) {
            return SharePreHelper.model(_context).getString("P_Location_Lat", "");
        } else {
            return "";
        }
    }

    /**
     * 获取当前地区ID
     */
    protected int getAreaID() {
        return SharePreCommon.model_2(_context).getLocationID();
    }

    protected void callOnSuccess(int requestCode, Object object, HttpResponseParam responseParam) {
        // With no listener set, or after destory, the result is dropped.
        if (_requestHandler != null && !isDestory) {
            _requestHandler.onSuccess(requestCode, object, responseParam);
        }
    }

    protected void callOnFailure(int requestCode, String msg, HttpResponseParam responseParam) {
        if (_requestHandler != null && !isDestory) {
            _requestHandler.onFailure(requestCode, msg, responseParam);
        }
    }

    /**
     * 设置CallBack
     *
     * @param handler
     */
    public void setCallBackListener(RequestHandler handler) {
        this._requestHandler = handler;
    }

    /**
     * HttpRequest 回调
     */
    protected IRequest _request = new IRequest() {

        @Override
        public void onSuccess(int requestCode, String result, HttpResponseParam responseParam) {
            // These run on whatever thread HttpRequest calls them on; they only hand off toward
            // the Handler.
            onReqSuccess(requestCode, result, responseParam);
        }

        @Override
        public void onFailure(int requestCode, HttpResponseParam responseParam) {
            onReqFailure(requestCode, responseParam);
        }
    };

    /**
     * 请求数据成功
     *
     * @param requestCode
     * @param result
     * @param responseParam
     */
    protected void onReqSuccess(int requestCode, String result, HttpResponseParam responseParam) {
        // The base passes the raw response String on, so the EntityBase check in handleMessage
        // only applies when an override passes an entity.
        this.handleSuccess(requestCode, result, responseParam);
    }

    /**
     * 请求数据失败
     *
     * @param requestCode
     * @param responseParam
     */
    protected void onReqFailure(int requestCode, HttpResponseParam responseParam) {
        // A fixed network-error message replaces any detail; responseParam is passed along
        // unchanged.
        this.handleFailure(requestCode, "网络请求失败,请检查您的网络是否畅通.", responseParam);
    }

    /**
     * 处理回调消息
     */
    protected Handler.Callback _handleCallBack = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case _handle_msg_success:
                Object[] rParam = (Object[]) msg.obj;
                // Logout happens before the success callback, so the listener already sees the
                // user logged out.
                if (rParam[1] instanceof EntityBase) {
                    EntityBase eb = (EntityBase) rParam[1];
                    if (eb.isNeedLogin && !isDestory) {
                        SharePreUser.model_2(_context).loginOut();
                    }
                }
                callOnSuccess((Integer) rParam[0], rParam[1], (HttpResponseParam) rParam[2]);
                break;
            case _handle_msg_failure:
                Object[] rfParam = (Object[]) msg.obj;
                callOnFailure((Integer) rfParam[0], (String) rfParam[1], (HttpResponseParam) rfParam[2]);
                break;
            }
            // Returning false lets Handler.handleMessage run too, which does nothing in a plain
            // Handler.
            return false;
        }
    };

    /**
     * 处理成功
     *
     * @param requestCode
     * @param result
     * @param responseParam
     */
    protected void handleSuccess(int requestCode, Object result, HttpResponseParam responseParam) {
        // handleMessage indexes the array in the order code, result, responseParam; requestCode is
        // boxed to Integer here and unboxed there.
        Message msg = obtainMessage(_handle_msg_success, new Object[] { requestCode, result, responseParam });
        sendMessage(msg);
    }

    /**
     * 处理失败
     *
     * @param requestCode
     * @param result
     * @param responseParam
     */
    protected void handleFailure(int requestCode, String result, HttpResponseParam responseParam) {
        Message msg = obtainMessage(_handle_msg_failure, new Object[] { requestCode, result, responseParam });
        sendMessage(msg);
    }

    /**
     * @see android.os.Handler#obtainMessage(int, Object)
     */
    protected Message obtainMessage(int responseMessageId, Object responseMessageData) {
        return Message.obtain(_handler, responseMessageId, responseMessageData);
    }

    /**
     * @see android.os.Handler#sendMessage(Message msg)
     */
    protected void sendMessage(Message msg) {
        // Response Handle
        if (!Thread.currentThread().isInterrupted()) {
            // Only the calling thread's interrupt flag is checked; if it is set, the message is
            // dropped and no callback ever fires.
            _handler.sendMessage(msg);
        } else {
            System.err.println("Requst Handle没有处理数据.-com.network.common.Request sendMessage()");
        }
    }

    /**
     * 销毁资源
     */
    public void destory() {
        // The flag is set first so a message already being handled skips the listener;
        // removeCallbacksAndMessages(null) drops every pending result, and the context is
        // released.
        isDestory = true;
        _HRequest.destory();
        _handler.removeCallbacksAndMessages(null);
        _context = null;
    }
}
