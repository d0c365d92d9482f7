/*
 * Gives the same fling-to-single-step gallery as GuideGallery2 but reports to a
 * TelevisionDataFrag. A fling sends one D-pad key and moves the selection from position 0 to index
 * ImageAdapter_LB.myuri.length. After three seconds it sets the fragment's timeFlag to false.
 * Scrolling clears timeTaks.timeCondition. setHomepageActivity must run first, because the timer
 * task uses m_iact unchecked.
 */
package com.garbera.external.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.garbera.external.ImageAdapter_LB;
import com.garbera.external.TelevisionDataFrag;

import java.util.Timer;
import java.util.TimerTask;

public class GuideGalleryForFrag extends Gallery {

	private TelevisionDataFrag m_iact;
	
	public GuideGalleryForFrag(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public GuideGalleryForFrag(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GuideGalleryForFrag(Context context) {
		super(context);
	}
	
	public void setHomepageActivity(TelevisionDataFrag iact) {
		this.m_iact = iact;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int kEvent;
		// Rightward finger motion, with e2.getX() greater than e1.getX(), maps to
		// KEYCODE_DPAD_LEFT.
		if(isScrollingLeft(e1, e2)){ //Check if scrolling left
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
			System.out.println("AAAA"+this.getSelectedItemPosition());
		}
		else{ //Otherwise scrolling right
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
			System.out.println("BBB"+this.getSelectedItemPosition());
		}
		// The null event makes onKeyDown step exactly one item; fling velocity is ignored.
		onKeyDown(kEvent, null);
		// When the step lands on position 0, the selection moves to index myuri.length; with a
		// null array it only logs.
		if(this.getSelectedItemPosition() == 0 ){
			if(ImageAdapter_LB.myuri != null){
				this.setSelection(ImageAdapter_LB.myuri.length);
			}else{
				System.out.println("tt");
			}
		}
		System.out.println("DDD"+this.getSelectedItemPosition());
		// Each fling creates a separate Timer thread that cancels itself after one run.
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
	 
	private  boolean isScrollingLeft(MotionEvent e1, MotionEvent e2){
		System.out.println(this.getSelectedItemPosition());
		return e2.getX() > e1.getX();
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		try {
			// A null m_iact or timeTaks throws, and the empty catch swallows it so the scroll
			// still runs.
			m_iact.timeTaks.timeCondition = false;
		} catch (Exception e) {

		}
		
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	
}
