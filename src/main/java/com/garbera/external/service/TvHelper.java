package com.garbera.external.service;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Size helpers for the big-screen pages.
 */
public class TvHelper {

	/** dp 转 px, e.g. 85dp at density 2.0 gives 170. */
	public static float convertDpToPixel(float dp, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return dp * (metrics.densityDpi / 160f);
	}
}
