// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had. It is the device:
// start() reads the current position from a settings file and reports it to the registered
// listeners on the main thread. The file is the system property "stubs.location" if set, else
// "stubs/location.properties" relative to the working directory; keys lat, lng, radius, province,
// city, district, address (UTF-8). A missing file, or one without lat/lng, gives a failed fix
// (getLocType() == BDLocation.TYPE_FAILED, lat/lng 0, no address).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {
	private static final String TAG = "LocationClient";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started)
				return;
			BDLocation location = readFix();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			// A scan span of 1000 ms or more repeats the request while the client is started.
			if (started && option.scanSpan >= 1000) {
				mainHandler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		mainHandler.post(deliver);
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(deliver);
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation readFix() {
		File file = new File(System.getProperty("stubs.location", "stubs/location.properties"));
		Properties p = new Properties();
		try {
			Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
			try {
				p.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "no position: " + file + " (" + e.getMessage() + ")");
			return new BDLocation();
		}
		String lat = p.getProperty("lat", "").trim();
		String lng = p.getProperty("lng", "").trim();
		if (lat.length() == 0 || lng.length() == 0) {
			Log.w(TAG, "no position: " + file + " holds no lat/lng");
			return new BDLocation();
		}
		String radius = p.getProperty("radius", "0").trim();
		if (!option.isNeedAddress) {
			return new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng),
					Float.parseFloat(radius), null, null, null, null);
		}
		return new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng),
				Float.parseFloat(radius), p.getProperty("province"), p.getProperty("city"),
				p.getProperty("district"), p.getProperty("address"));
	}
}
