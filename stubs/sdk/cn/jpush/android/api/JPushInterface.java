// Stand-in for the JPush push SDK (cn.jpush.android.api), which can't be had. The push service:
// it keeps the device's alias and tags (the push server would address messages by them) and
// answers setAliasAndTags through the callback, code 0, on the main thread. No push message ever
// arrives. For tests: getAlias() / getTags() tell what the app registered.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	private static final String TAG = "JPushInterface";

	private static boolean debugMode = false;
	private static boolean initialized = false;
	private static String alias;
	private static Set<String> tags = Collections.emptySet();

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
		log("init " + context.getPackageName());
	}

	/** Counts the screen as shown (the push service's statistics). */
	public static void onResume(Context context) {
		log("onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getName());
	}

	/** A null alias or tags leaves that part as it was; "" clears the alias. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			if (alias != null)
				JPushInterface.alias = alias;
			if (tags != null)
				JPushInterface.tags = Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
		}
		log("alias=" + JPushInterface.alias + " tags=" + JPushInterface.tags + " (init " + initialized + ")");
		if (callback == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}

	public static synchronized String getAlias() {
		return alias;
	}

	public static synchronized Set<String> getTags() {
		return tags;
	}

	private static void log(String msg) {
		if (debugMode)
			Log.d(TAG, msg);
	}
}
