// Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had: keeps the application
// context the map stand-in loads marker pictures with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}

	/** The context given to initialize(), or null before it. */
	public static Context getContext() {
		return appContext;
	}
}
