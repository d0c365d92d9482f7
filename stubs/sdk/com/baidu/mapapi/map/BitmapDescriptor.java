// Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had: a picture for a marker
// (a bitmap) or for an info window (a view).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptor {
	private Bitmap bitmap;
	private final View view;

	BitmapDescriptor(Bitmap bitmap, View view) {
		this.bitmap = bitmap;
		this.view = view;
	}

	Bitmap getBitmap() {
		return bitmap;
	}

	View getView() {
		return view;
	}

	/** Frees the bitmap; markers using it are then drawn as a plain dot. */
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
