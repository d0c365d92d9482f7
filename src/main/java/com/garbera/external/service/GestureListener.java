package com.garbera.external.service;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Set as a view's OnTouchListener: a horizontal fling calls left() (finger moved left) or right()
 * (finger moved right), which a subclass overrides. The view must consume the touch itself (e.g.
 * setLongClickable(true)) so the whole gesture reaches this listener.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
	/** 最短滑动距离(dp) */
	private static final float MIN_DISTANCE_DP = 50;

	private GestureDetector gestureDetector;
	private float minDistance;

	public GestureListener(Context context) {
		gestureDetector = new GestureDetector(context, this);
		minDistance = TvHelper.convertDpToPixel(MIN_DISTANCE_DP, context);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > minDistance) {
			if (dx < 0) {
				return left();
			}
			return right();
		}
		return false;
	}

	/** 向左滑 */
	public boolean left() {
		return true;
	}

	/** 向右滑 */
	public boolean right() {
		return true;
	}
}
