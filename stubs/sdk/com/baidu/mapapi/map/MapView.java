// Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had. A plain FrameLayout
// (usable from XML layouts) that draws its BaiduMap: child 0 is the map surface (background,
// marker pictures, the device position), child 1 the map's logo label; a shown info window's
// view is added above them. A tap on the surface goes to BaiduMap (marker or map click).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {
	private static final float DOT_RADIUS = 12f;

	private final BaiduMap map;
	private final Surface surface;
	private boolean destroyed = false;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		map = new BaiduMap(this);
		surface = new Surface(context);
		addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TextView logo = new TextView(context);
		logo.setText("Map");
		logo.setTextColor(Color.GRAY);
		addView(logo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		destroyed = false;
		redraw();
	}

	/** Drops the map's markers, info window and listeners. */
	public void onDestroy() {
		map.clear();
		destroyed = true;
		redraw();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		map.placeInfoWindow();
	}

	void redraw() {
		surface.invalidate();
		requestLayout();
	}

	/** Where a marker's picture is drawn: bottom centre on its point. */
	RectF markerBounds(Marker m) {
		PointF p = map.toScreen(m.getPosition());
		Bitmap b = m.icon == null ? null : m.icon.getBitmap();
		if (b == null)
			return new RectF(p.x - DOT_RADIUS, p.y - 2 * DOT_RADIUS, p.x + DOT_RADIUS, p.y);
		return new RectF(p.x - b.getWidth() / 2f, p.y - b.getHeight(), p.x + b.getWidth() / 2f, p.y);
	}

	private class Surface extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int touchSlop;
		private float downX, downY;
		private boolean moved;

		Surface(Context context) {
			super(context);
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// In this stub the map is only a flat background colour with markers and the position
			// dot drawn on it, while the real Baidu MapView draws map tiles here.
			canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
			if (destroyed)
				return;
			for (Overlay o : map.sortedOverlays()) {
				if (!(o instanceof Marker))
					continue;
				Marker m = (Marker) o;
				RectF r = markerBounds(m);
				Bitmap b = m.icon == null ? null : m.icon.getBitmap();
				if (b != null) {
					canvas.drawBitmap(b, r.left, r.top, null);
				} else {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.RED);
					canvas.drawCircle(r.centerX(), r.centerY(), DOT_RADIUS, paint);
				}
			}
			MyLocationData d = map.getMyLocationData();
			if (map.isMyLocationEnabled() && d != null) {
				PointF p = map.toScreen(new com.baidu.mapapi.model.LatLng(d.latitude, d.longitude));
				float accuracyPx = (float) (d.accuracy / map.metresPerPixel(d.latitude));
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.argb(0x40, 0x1E, 0x88, 0xE5));
				canvas.drawCircle(p.x, p.y, Math.max(accuracyPx, DOT_RADIUS), paint);
				paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
				canvas.drawCircle(p.x, p.y, DOT_RADIUS / 2, paint);
			}
		}

		/**
		 * In this stub a drag only cancels the tap and leaves the map where it is, while the real
		 * Baidu MapView pans and zooms the map with touch gestures.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				moved = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getX() - downX) > touchSlop
						|| Math.abs(event.getY() - downY) > touchSlop)
					moved = true;
				return true;
			case MotionEvent.ACTION_UP:
				if (!moved && !destroyed)
					map.onTap(event.getX(), event.getY());
				return true;
			default:
				return true;
			}
		}
	}
}
