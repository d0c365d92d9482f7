/*
 * ViewPager that holds on to a gesture it has handled by stopping parents from intercepting it. A
 * release that lands within 50 pixels of the press is still settled by the pager but reported as
 * not consumed.
 */
package com.control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FViewPage extends ViewPager {

	public FViewPage(Context context) {
		super(context);
	}

	public FViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) { // 解决外部和内部都设置ontouch事件,只有内部有效
		final boolean handled = super.dispatchTouchEvent(ev);
		if (handled)
			requestDisallowInterceptTouchEvent(true);
		return handled;
	}

	private final int MOVE_LIMITATION = 50;
	private float mLastMotionX;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Only the X coordinate is tracked, so vertical travel never affects the tap test.
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
			// If up lands less than 50 px from down, the pager still settles, but the up is
			// reported as not consumed.
			if (Math.abs(x - mLastMotionX) < MOVE_LIMITATION) {
				super.onTouchEvent(event);
				return false;
			}
			break;
		}

		return super.onTouchEvent(event);
	}
}
