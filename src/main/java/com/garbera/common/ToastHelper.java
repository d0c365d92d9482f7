/*
 * Shows a short toast for either a text or a string resource id in the given context.
 */
package com.garbera.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastHelper {

	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resID, Context context) {
		Toast.makeText(context, resID, Toast.LENGTH_SHORT).show();
	}
}
