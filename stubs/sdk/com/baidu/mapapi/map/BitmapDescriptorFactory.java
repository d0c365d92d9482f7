// Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had: makes BitmapDescriptors.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {
	/** Decodes a drawable of the app (through the context given to SDKInitializer.initialize). */
	public static BitmapDescriptor fromResource(int resId) {
		Context context = SDKInitializer.getContext();
		if (context == null)
			throw new IllegalStateException("SDKInitializer.initialize was not called");
		return new BitmapDescriptor(BitmapFactory.decodeResource(context.getResources(), resId), null);
	}

	/** Keeps the view itself: an InfoWindow made with it shows this view on the map. */
	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(null, view);
	}
}
