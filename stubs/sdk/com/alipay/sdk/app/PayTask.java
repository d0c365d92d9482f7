// Stand-in for the Alipay SDK (com.alipay.sdk.app), which can't be had. Alipay here is a billing
// service that answers unpaid: pay(orderInfo) returns at once with
// resultStatus={6001} (cancelled by the user). Only a test's own call to
// PayTask.setAnswerPaid(true) makes it answer resultStatus={9000} (paid). pay() blocks its
// caller like the real service, so it is to be called off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
	private static volatile boolean answerPaid = false;

	/** For tests only: true makes payments answer 9000 (paid), false 6001 (cancelled). */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** The result string: resultStatus={code};memo={text};result={the paid order, or empty}. */
	public String pay(String orderInfo) {
		boolean paid = answerPaid;
		Log.i("PayTask", "pay from " + activity.getClass().getSimpleName() + ": " + orderInfo + ": "
				+ (paid ? "paid" : "cancelled"));
		if (paid)
			return "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}";
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
