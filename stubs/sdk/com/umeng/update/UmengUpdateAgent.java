// Stand-in for the Umeng update SDK (com.umeng.update), which can't be had. The update service:
// an update check always finds that this is the latest version, and answers UpdateStatus.No to
// the listener set at the time of the answer, posted on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";

	private static UmengUpdateListener updateListener;
	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static boolean updateCheckConfig = true;

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateCheckConfig(boolean check) {
		updateCheckConfig = check;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	public static void update(Context context) {
		check(context);
	}

	/** Checks even when not on wifi. */
	public static void forceUpdate(Context context) {
		check(context);
	}

	/** Shows nothing when the answer holds no update (the only answer here). */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		if (response == null || !response.hasUpdate)
			Log.i(TAG, "no update to show");
	}

	private static void check(Context context) {
		Log.i(TAG, "update check for " + context.getPackageName() + " (only wifi " + updateOnlyWifi
				+ ", auto popup " + updateAutoPopup + ", check config " + updateCheckConfig
				+ "): latest version");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener l = updateListener;
				if (l != null)
					l.onUpdateReturned(UpdateStatus.No, new UpdateResponse(false));
			}
		});
	}
}
