package com.control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the hair pictures (PhotoView pages). While locked it ignores touches, so a zoomed
 * picture can be moved without turning the page.
 */
public class HairViewPager extends ViewPager {

	private boolean isLocked = false;

	public HairViewPager(Context context) {
		super(context);
	}

	public HairViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isLocked) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// A pinch on a PhotoView page can leave the pager with a pointer index it no
			// longer has.
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isLocked) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	public void toggleLock() {
		isLocked = !isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public boolean isLocked() {
		return isLocked;
	}
}
