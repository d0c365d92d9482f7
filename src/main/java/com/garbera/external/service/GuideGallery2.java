/*
 * A Gallery that turns each fling into a single left or right D-pad step and reports touch
 * activity to a TelevisionDataActivity. onFling moves one item and jumps from position 0 to index
 * ImageAdapter_LB.myuri.length. Three seconds later it clears the activity's timeFlag. onScroll
 * clears timeTaks.timeCondition. setHomepageActivity must be called before any fling, because the
 * timer task dereferences m_iact without a guard.
 */
package com.garbera.external.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.garbera.external.ImageAdapter_LB;
import com.garbera.external.TelevisionDataActivity;

import java.util.Timer;
import java.util.TimerTask;

public class GuideGallery2 extends Gallery {

	private TelevisionDataActivity m_iact;

	public GuideGallery2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GuideGallery2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuideGallery2(Context context) {
		super(context);
	}

	public void setHomepageActivity(TelevisionDataActivity iact) {
		m_iact = iact;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int kEvent;
		// A finger moving rightward, with e2 right of e1, counts as scrolling left and shows the
		// previous item.
		if (isScrollingLeft(e1, e2)) { 
			// Check if scrolling left
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
			System.out.println("AAAA"+this.getSelectedItemPosition());
		} else{ // Otherwise scrolling right
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
			System.out.println("BBB"+this.getSelectedItemPosition());
		}
		// super.onFling is never called, so a fling moves exactly one item whatever its velocity.
		onKeyDown(kEvent, null);
		if (this
				.getSelectedItemPosition() == 0) {
			if (ImageAdapter_LB.myuri != null){
				this.setSelection(ImageAdapter_LB.myuri.length);
			} else
				System.out.println("tt");
		}
		System.out.println("DDD"+this.getSelectedItemPosition());
		// Each fling starts its own Timer thread, which the task cancels after firing once.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				m_iact.timeFlag = false;
				timer.cancel();
			}
		}, 3000);
		return true;
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		System.out.println(this.getSelectedItemPosition());
		return e2.getX() > e1.getX();
	}

	@Override 
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		try {
			// The empty catch also swallows a null m_iact or timeTaks, so scrolling still goes
			// ahead.
			m_iact.timeTaks.timeCondition = false;
		} catch (Exception e) {
		}

		return super.onScroll(e1, e2, distanceX, distanceY);
	}

}
