/*
 * Asks the server for signed WeChat payment parameters for an order and hands them to the WeChat
 * app. pay() posts the order ID and token through WXRequest, whose reply is parsed into
 * E_PayParams. requestHandler then creates and registers the API object with the app ID from that
 * reply, checks payment support, and sends a PayReq, or sends WXPay_IsNotSupported or WXPay_Fail
 * to the caller's Handler. isPaying blocks overlapping requests until a callback clears it.
 */
package com.garbera.pay.wxpay;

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
import com.network.common.Request;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPay implements IMichPay {

	private final String TN_URL_01 = "https://v2.payments.example/index.php/api/pay/wxpay_get_package";
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private final int Http_Request=300001;
	
	public Activity _activity;
	private WXRequest request;
	private  IWXAPI  wxpay ;
	public static final int   WXPay_Fail =30001 ;
	public static final int   WXPay_IsNotSupported =30002 ;
	// 570425345: minimum WeChat API level that supports payment
	public boolean checkPaySupported()
	{
		// False until a successful reply has created wxpay, because createWXAPI is called only in
		// onSuccess.
		return wxpay!=null&&wxpay.getWXAppSupportAPI() >= 570425345;
	}
	
	
	public WxPay() 
	{
		
	}
	
	public WxPay(String orderID) 
	{
		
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
	public void pay(final E_OrderInfo order,Activity mContent,Handler mHandle) {
		
		// The flag is cleared only by a request callback, so calls made while waiting are dropped
		// without a message.
		if(!isPaying){
			isPaying=true;
		    activityHandler = mHandle;
		    _activity=mContent;
		    request=new WXRequest(mContent,requestHandler);
		    request.getTn(order.OrderID);		
		}
	}

	/**
	 * 控制器
	 */
	protected class WXRequest extends Request {
		
		public WXRequest(Context a, RequestHandler h) {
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
			if (!DBCommon.model().isNullOrEmpty(html)) {
				EntityBase mdEntity = new EntityBase(html);
				// Parameters are attached only when resultStatus is true, matching the check
				// onSuccess makes before casting obj.
				if (mdEntity.resultStatus) {
					E_PayParams eList = new E_PayParams(mdEntity.info);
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
	
	
	private Handler activityHandler = null;

/**
 * 业务请求回调函数
 */
	private RequestHandler requestHandler = new RequestHandler() {
		@Override
		public  void onSuccess(int flag,Object obj, HttpResponseParam httpParam) {
			  isPaying=false;
				EntityBase mdEntity = (EntityBase) obj;
					if (mdEntity != null && mdEntity.resultStatus) {
						E_PayParams model=(E_PayParams)mdEntity.obj;						
						// The app ID comes from the server reply, not from APP_ID, and a new API
						// object is made for each successful reply.
						wxpay=WXAPIFactory.createWXAPI(_activity, model.appid);
						// The registration result is only logged; the support check runs either
						// way.
						boolean wxb=	wxpay.registerApp(model.appid);
						Log.i("微信注册状态", wxb+"");
						boolean canpay = checkPaySupported();
						if(!canpay){
							sendMsg(WXPay_IsNotSupported, "订单支付失败.微信版本过低不支持支付,请先升级微信.");
						}else{
							sendPayReq(model);	
						}
					} else {
						sendMsg(WXPay_Fail, "订单支付失败.[NON_TN]");
					}
			}

			@Override
			public void onFailure(int flag,String html, HttpResponseParam httpParam) {
				 isPaying=false;
				 sendMsg(WXPay_Fail, html);
			}
		};
		private boolean isPaying=false;

		private void sendPayReq(E_PayParams result){

			PayReq req = new PayReq();
			req.appId			= result.appid;
			req.partnerId		= result.partnerid;
			req.prepayId		= result.prepayid;
			req.nonceStr		= result.noncestr;
			// String.valueOf yields the text "null" if timestamp is null, which happens only when
			// the reply JSON could not be parsed.
			req.timeStamp		= String.valueOf(result.timestamp);
			req.packageValue	= result.package_value;
			req.sign			= result.sign;
			// Whether sendReq succeeded is only logged; no message reaches activityHandler on this
			// path.
			boolean wxb=	wxpay.sendReq(req);
			Log.i("微信支付状态", wxb+"");
		}
	
}
