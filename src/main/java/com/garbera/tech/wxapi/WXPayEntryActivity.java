package com.garbera.tech.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.garbera.hairguide.OrderPayActivity;
import com.garbera.pay.wxpay.WxPay;
import com.garbera.tech.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调: WeChat opens this screen with the pay result; it is handed to the order pay
 * screen (OrderPayActivity.getHander()), then this screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_order_wx_pay_done);

		api = WXAPIFactory.createWXAPI(this, WxPay.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("WXPayEntry", "onPayFinish, errCode = " + resp.errCode);
		OrderPayActivity handler = OrderPayActivity.getHander();
		if (handler != null) {
			handler.onResp(resp);
		}
		finish();
	}
}
