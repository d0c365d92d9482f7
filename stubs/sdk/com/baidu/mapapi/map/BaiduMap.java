// Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had. The map a MapView draws:
// it keeps the centre and zoom level, the markers, the device position, the info window and the
// listeners the app sets, and projects points to the view's pixels (Web Mercator). A tap on the
// MapView goes to the OnMarkerClickListener when it hits a marker, else to the OnMapClickListener.
// For tests: getMarkers() lists the markers and performMarkerClick(marker) "taps" one.
package com.baidu.mapapi.map;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 21f;
	private static final double TILE_SIZE = 256;

	private final MapView mapView;
	private int mapType = MAP_TYPE_NORMAL;
	private LatLng center = new LatLng(0, 0);
	private float zoom = 12f;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean myLocationEnabled = false;
	private MyLocationData myLocationData;
	private InfoWindow infoWindow;
	private View infoView;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null)
			center = update.target;
		if (update.zoom != null)
			zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
		changed();
	}

	/** Moves at once: the stand-in does not animate. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		changed();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		changed();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		overlay.map = this;
		changed();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		changed();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Puts the window's view into the MapView above its point; a click on it calls its listener. */
	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		infoView = window.descriptor.getView();
		if (infoView == null)
			return;
		if (infoView.getParent() != null)
			((ViewGroup) infoView.getParent()).removeView(infoView);
		final InfoWindow.OnInfoWindowClickListener l = window.listener;
		infoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (l != null)
					l.onInfoWindowClick();
			}
		});
		mapView.addView(infoView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mapView.requestLayout();
	}

	public void hideInfoWindow() {
		if (infoView != null)
			mapView.removeView(infoView);
		infoView = null;
		infoWindow = null;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay o : overlays) {
			if (o instanceof Marker)
				markers.add((Marker) o);
		}
		return markers;
	}

	/** Taps the marker: calls the app's OnMarkerClickListener; false when none is set. */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	// ---- used by MapView ----

	boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	MyLocationData getMyLocationData() {
		return myLocationData;
	}

	/** Overlays from the lowest zIndex to the highest (drawing order). */
	List<Overlay> sortedOverlays() {
		List<Overlay> list = new ArrayList<Overlay>(overlays);
		Collections.sort(list, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
			}
		});
		return list;
	}

	/** Metres per pixel at the given latitude and the current zoom. */
	double metresPerPixel(double latitude) {
		return Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137
				/ (TILE_SIZE * Math.pow(2, zoom));
	}

	PointF toScreen(LatLng p) {
		double[] w = world(p);
		double[] c = world(center);
		return new PointF((float) (w[0] - c[0] + mapView.getWidth() / 2.0),
				(float) (w[1] - c[1] + mapView.getHeight() / 2.0));
	}

	LatLng fromScreen(float x, float y) {
		double size = TILE_SIZE * Math.pow(2, zoom);
		double[] c = world(center);
		double wx = c[0] + x - mapView.getWidth() / 2.0;
		double wy = c[1] + y - mapView.getHeight() / 2.0;
		double lng = wx / size * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new LatLng(lat, lng);
	}

	/** A tap at view pixels (x, y): the topmost marker under it, else the map itself. */
	void onTap(float x, float y) {
		List<Overlay> list = sortedOverlays();
		for (int i = list.size() - 1; i >= 0; i--) {
			Overlay o = list.get(i);
			if (o instanceof Marker && mapView.markerBounds((Marker) o).contains(x, y)) {
				performMarkerClick((Marker) o);
				return;
			}
		}
		if (mapClickListener != null)
			mapClickListener.onMapClick(fromScreen(x, y));
	}

	/** Places the info window view with its bottom centre yOffset pixels from its point. */
	void placeInfoWindow() {
		if (infoView == null || infoWindow == null || infoWindow.position == null)
			return;
		PointF p = toScreen(infoWindow.position);
		infoView.setTranslationX(p.x - infoView.getMeasuredWidth() / 2f - infoView.getLeft());
		infoView.setTranslationY(p.y + infoWindow.yOffset - infoView.getMeasuredHeight()
				- infoView.getTop());
	}

	void clear() {
		hideInfoWindow();
		overlays.clear();
		myLocationData = null;
		mapClickListener = null;
		markerClickListener = null;
	}

	private void changed() {
		mapView.redraw();
	}

	private double[] world(LatLng p) {
		double size = TILE_SIZE * Math.pow(2, zoom);
		double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, p.latitude))));
		double x = (p.longitude + 180) / 360 * size;
		double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
		return new double[] { x, y };
	}
}
