package com.garbera.pay.unionpay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 银联支付 through the plug-in packed in the app: its pay screen answers in the activity's
 * onActivityResult (extra "pay_result").
 */
public class UnionJarPay extends UnionPay {

	@Override
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
	}
}
