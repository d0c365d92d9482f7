// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had. WeChat here is a billing
// service that answers unpaid: sendReq(PayReq) opens the app's <package>.wxapi.WXPayEntryActivity
// with the answer in the intent's extras, and handleIntent hands it to the handler's onResp as a
// PayResp with errCode -2 (cancelled by the user). Only a test's own call to
// WXAPIFactory.setAnswerPaid(true) makes the answer errCode 0 (paid).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static volatile boolean answerPaid = false;

	/** For tests only: true makes payments answer paid (errCode 0), false cancelled (-2). */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context, appId);
	}

	private static class Api implements IWXAPI {
		/** The API level of the WeChat this device has: the first that supports payment. */
		private static final int SUPPORT_API = 570425345;
		private static final String EXTRA_TYPE = "wx_resp_type";
		private static final String EXTRA_ERR_CODE = "wx_resp_err_code";
		private static final String EXTRA_ERR_STR = "wx_resp_err_str";
		private static final String EXTRA_PREPAY_ID = "wx_resp_prepay_id";

		private final Context context;
		private String appId;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			return SUPPORT_API;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq))
				return false;
			PayReq pay = (PayReq) req;
			boolean paid = answerPaid;
			Log.i("WXAPI", "pay " + pay.prepayId + " for app " + appId + ": " + (paid ? "paid" : "cancelled"));
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_TYPE, PayReq.TYPE_PAY);
			intent.putExtra(EXTRA_ERR_CODE, paid ? 0 : -2);
			intent.putExtra(EXTRA_ERR_STR, paid ? "" : "cancelled");
			intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
			if (!(context instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayReq.TYPE_PAY)
				return false;
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			handler.onResp(resp);
			return true;
		}
	}
}
