// Stand-in for the Umeng analytics SDK (com.umeng.analytics), which can't be had. The analytics
// service: it keeps the screens/pages being counted and logs each start and end; nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	private static boolean debugMode = false;
	private static boolean activityDurationTrack = true;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/** false: the app counts its own pages (onPageStart/onPageEnd) instead of activities. */
	public static void openActivityDurationTrack(boolean track) {
		activityDurationTrack = track;
	}

	/** The online settings would come from the analytics server; the stand-in has none. */
	public static void updateOnlineConfig(Context context) {
		log("updateOnlineConfig: no online settings");
	}

	public static void onResume(Context context) {
		log("session resume " + context.getClass().getName()
				+ (activityDurationTrack ? " (counted as a page)" : ""));
	}

	public static void onPause(Context context) {
		log("session pause " + context.getClass().getName());
	}

	public static void onPageStart(String page) {
		log("page start " + page);
	}

	public static void onPageEnd(String page) {
		log("page end " + page);
	}

	private static void log(String msg) {
		if (debugMode)
			Log.d(TAG, msg);
	}
}
