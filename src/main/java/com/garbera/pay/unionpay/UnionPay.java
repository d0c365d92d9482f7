/*
 * Starts a card payment for an order by first getting a transaction number from the server. pay()
 * posts the order ID and a token through UnionRequest, which parses the JSON reply into an
 * EntityBase carrying a TnModel. requestHandler then either hands that number to the subclass's
 * doStartUnionPayPlugin or sends UnionPay_Fail to the caller's Handler. A second route, run(),
 * fetches the number by a plain GET on a worker thread and posts it to mHandler, whose callback is
 * this object's handleMessage. The isPaying flag makes pay() ignore new calls until a callback
 * clears it.
 */
package com.garbera.pay.unionpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvetro.DBCommon;
import com.loopj.android.http.RequestParams;
import com.garbera.entityjson.E_OrderInfo;
import com.garbera.pay.IMichPay;
import com.network.common.EntityBase;
import com.network.common.JsonBase;
import com.network.common.Request;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public abstract class UnionPay  implements Handler.Callback,Runnable,IMichPay {
private  Handler mHandler = null;
	private Handler activityHandler = null;
	public static final int   SDK_PAY_FLAG =10021 ;
	public static final String LOG_TAG = "UnionPay";		
	
	@Override
	public void  pay(final E_OrderInfo order,Activity mContent,Handler mHandle){	
		// The flag is set before the request is sent and is cleared only by a callback, so a
		// second pay() while a request is outstanding does nothing and reports nothing.
		if(!isPaying){
			isPaying=true;
		    activityHandler = mHandle;
		    _activity=mContent;
		    request=new UnionRequest(mContent,requestHandler);
		    request.getTn(order.OrderID);		
		}
	}
	
	/**
	 * Relies on pay() having stored activityHandler first.
	 */
	private void sendMsg(int msgType,Object msg){
		Message rMsg = activityHandler.obtainMessage();
		 rMsg.obj = msg;
		 rMsg.what = msgType;
		 activityHandler.sendMessage(rMsg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Receives the message posted by run(); if the GET threw, tn stayed null and the failure
		// branch is taken.
		isPaying=false;
		Log.e(LOG_TAG, " "+msg.obj);
		

		if (msg.obj == null || ((String) msg.obj).length() == 0) {
			
			Message rMsg = activityHandler.obtainMessage();
			 rMsg.obj = "订单支付失败.";
			 rMsg.what = UnionPay_Fail;
			activityHandler.sendMessage(rMsg);
		} else {
			String tn = (String) msg.obj;
			doStartUnionPayPlugin(_activity, tn, mMode);
		}
		// Returning false lets Handler fall through to its own handleMessage, which does nothing
		// for a plain Handler.
		return false;
	}

	@Override
	public void run() {
		String tn = null;
		InputStream is = null;
		try {
			String url=TN_URL_01;
			URL myURL = new URL(url);
			URLConnection ucon = myURL.openConnection();
			// Only the connect phase is bounded; reading the body has no timeout set.
			ucon.setConnectTimeout(30000);
			is = ucon.getInputStream();
			int i = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((i = is.read()) != -1) {
				baos.write(i);
			}

			// Bytes are read one at a time until the end of the stream and decoded with the
			// platform default charset.
			tn = baos.toString();
			is.close();
			baos.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		// Posted even when tn is null, so handleMessage always runs and always clears isPaying.
		Message msg = mHandler.obtainMessage();
		msg.obj = tn;
		mHandler.sendMessage(msg);
	}
	
	
		private UnionRequest request;

	public final int PLUGIN_VALID = 0;
	public final int PLUGIN_NOT_INSTALLED = -1;
	public final int PLUGIN_NEED_UPGRADE = 2;
	  public static final int UnionPay_Fail = 20001;
	  private final int Http_Request=200001;
	
    public Activity _activity;
	private final String mMode = "00";
	

	private final String TN_URL_01 = "https://v2.payments.example/index.php/api/pay/unionpay_get_tn";
	public UnionPay() {
		// new Handler(this) binds to the constructing thread's Looper, so the object must be built
		// on a thread that has one, such as the main thread.
		mHandler=new Handler(this);
	}
	
	public abstract void  doStartUnionPayPlugin(Activity activity, String tn, String mode);
	/**
	 * 业务请求回调函数
	 */
	private RequestHandler requestHandler = new RequestHandler() {
		@Override
		public  void onSuccess(int flag,Object obj, HttpResponseParam httpParam) {
		  isPaying=false;
			EntityBase mdEntity = (EntityBase) obj;
				// A missing entity or resultStatus of false gives the NON_TN failure; a present
				// reply without a tn key still reaches the plugin with an empty string.
				if (mdEntity != null && mdEntity.resultStatus) {
					TnModel model=(TnModel)mdEntity.obj;
					doStartUnionPayPlugin(_activity,model.tn, mMode);
				} else {
					sendMsg(UnionPay_Fail, "订单支付失败.[NON_TN]");
				}
		}

		@Override
		public void onFailure(int flag,String html, HttpResponseParam httpParam) {
			 isPaying=false;
			 sendMsg(UnionPay_Fail, html);
		}
	};
	private boolean isPaying=false;
	

	/**
	 * 控制器
	 */
	protected class UnionRequest extends Request {
		
		public UnionRequest(Context a, RequestHandler h) {
			super(a, h);
		}
		public void getTn(String order_num) {
			RequestParams params = new RequestParams();
			params.put("token", getToken());
			params.put("order_num", order_num);
			post(TN_URL_01, Http_Request, params);
		}

		@Override
		protected void onReqSuccess(int flag,String html,
				HttpResponseParam httpParam) {
			// An empty body becomes a failure; otherwise TnModel is attached only when
			// resultStatus is true, which is the same check onSuccess makes before casting obj.
			if (!DBCommon.model().isNullOrEmpty(html)) {
				EntityBase mdEntity = new EntityBase(html);
				if (mdEntity.resultStatus) {
					TnModel eList = new TnModel(mdEntity.info);
					mdEntity.obj = eList;
				}

				handleSuccess(
						flag, mdEntity,httpParam);
			} else {
				handleFailure(flag, "服务器繁忙,数据加载失败.",
						httpParam);
			}
		}

		@Override
		protected void onReqFailure(int flag,HttpResponseParam httpParam) {
			handleFailure(flag, "网络错误.", httpParam);
		}
	}

	
	protected class TnModel extends JsonBase{

		public TnModel(String jsonStr){
			JSONObject jo = getJsonObject(jsonStr);
			if (jo != null) {
				// optString returns an empty string when the key is absent, so tn is null only if
				// the JSON could not be parsed.
				tn = jo.optString("tn");
			}	
		}
		
		public String tn;
	}
	
	
}
