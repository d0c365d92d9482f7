// Stand-in for the UnionPay plug-in (com.unionpay), which can't be had: starts the plug-in's pay
// screen for a transaction number (tn). The screen answers through the caller's
// onActivityResult (see com.unionpay.uppay.PayActivity).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	public static final int REQUEST_CODE = 10;

	/** spId and sysProvider may be null; mode "00" is the live service. */
	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		intent.putExtra("spId", spId);
		intent.putExtra("sysProvider", sysProvider);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
