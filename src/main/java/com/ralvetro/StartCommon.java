package com.ralvetro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts system screens. model() returns one shared instance.
 */
public class StartCommon {
	private static StartCommon instance;

	public static StartCommon model() {
		if (instance == null) {
			instance = new StartCommon();
		}
		return instance;
	}

	/** 拨打电话 */
	public void startCall(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		context.startActivity(intent);
	}
}
