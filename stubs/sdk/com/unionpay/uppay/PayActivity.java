// Stand-in for the UnionPay plug-in (com.unionpay), which can't be had. Its pay screen is a billing
// service that answers unpaid: it finishes at once with result extra "pay_result" = "cancel".
// Only a test's own call to PayActivity.setAnswerPaid(true) makes it answer "success".
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PayActivity extends Activity {
	private static volatile boolean answerPaid = false;

	/** For tests only: true makes payments answer "success", false "cancel". */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result = answerPaid ? "success" : "cancel";
		Log.i("UPPay", "tn " + getIntent().getStringExtra("tn") + " mode "
				+ getIntent().getStringExtra("mode") + ": " + result);
		Intent data = new Intent();
		data.putExtra("pay_result", result);
		setResult(RESULT_OK, data);
		finish();
	}
}
