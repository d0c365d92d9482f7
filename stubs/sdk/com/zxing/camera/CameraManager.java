// Stand-in for the camera (a device), in the place of the app's com.zxing.camera.CameraManager.
// There is no camera here: the preview frames are decoded from the picture file (PNG or JPEG)
// named by the system property "stubs.camera.picture", read again for every frame. With the
// property not set the camera opens but hands out no frames; a named file that can't be read
// makes openDriver() fail as a camera that can't be opened would.
package com.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;

public final class CameraManager {

	/** The system property naming the picture the camera "sees". */
	public static final String PICTURE_PROPERTY = "stubs.camera.picture";

	private static CameraManager cameraManager;

	private final Context context;
	private Rect framingRect;
	private boolean opened = false;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	/** The camera, or null before init(). */
	public static CameraManager get() {
		return cameraManager;
	}

	public synchronized void openDriver() throws IOException {
		String path = System.getProperty(PICTURE_PROPERTY);
		if (path != null && !new File(path).canRead()) {
			throw new IOException("Camera can't be opened: " + path);
		}
		opened = true;
	}

	public synchronized void closeDriver() {
		opened = false;
	}

	/** The next preview frame, or null when the camera is closed or sees nothing. */
	public Bitmap getNextFrame() {
		String path = System.getProperty(PICTURE_PROPERTY);
		synchronized (this) {
			if (!opened || path == null) {
				return null;
			}
		}
		return BitmapFactory.decodeFile(path);
	}

	/** The scanning square in screen pixels: 3/5 of the shorter screen side, centred. */
	public synchronized Rect getFramingRect1() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int size = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 5;
			int left = (dm.widthPixels - size) / 2;
			int top = (dm.heightPixels - size) / 2;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}
}
