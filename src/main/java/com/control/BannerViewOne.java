/*
 * Turns a ViewPager into a looping banner. It pairs with an adapter that reports a huge page
 * count, starts in the middle of that range, and maps every page position back to a real index
 * with modulo mCount. initial supplies the activity and the auto-scroll period, and setRealCount
 * (or the two-argument setAdapter) must follow to set up the count, indicator dots, fixed-duration
 * scroller and timer. A Timer posts page advances to the UI thread; touches pause and resume it,
 * and attaching to or detaching from the window starts or stops it. Single taps reach the click
 * listener through a GestureDetector.
 */
package com.control;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class BannerViewOne extends ViewPager {
	/**
	 * Number of real banner items. Positions are reduced modulo this value, and auto-scroll and
	 * the pausing touch listener are set up only when it is above 1.
	 */
	private int mCount = 0;
	/**
	 * Auto-scroll period in milliseconds, used as both the first delay and the repeat interval; 0
	 * turns the timer off.
	 */
	private int mScrollTime = 0;
	private Activity mActivity;
	private GestureDetector gDetector;

	private LinearLayout _ovalLayout;
	private int _ovalLayoutId; // oval id
	private int _ovalLayoutItemId; // oval image item id
	private int _focusedId; // focus res id
	private int _normalId; // normal res id

	/**
	 * @param mainActivity
	 * @param scrollTime
	 *            ->0 no scroll
	 */
	public void initial(Activity mainActivity, int scrollTime) {
		// Must run before setRealCount, because the scroller, the inflater and the timer all use
		// mActivity, and onTouchEvent skips tap detection while gDetector is null.
		gDetector = new GestureDetector(mainActivity,
				new TapGestureListener());
		mActivity = mainActivity;
		mScrollTime = scrollTime;
	}

	private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Fires only once the detector has ruled out a double tap; onTouchEvent ignores the
			// detector's return value, so returning false changes nothing there.
			callListener();
			return false;
		}
	}

	/**
	 * Set by both setAdapter overloads, so only the first setRealCount after a new adapter jumps
	 * to the middle position.
	 */
	private boolean isFirstSetCurretItem = false;

	public BannerViewOne(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized void setRealCount(int count) {
		mCount = count;

		// Worked example: the adapter reports 2147483647 pages, so half is 1073741823. With count
		// 4 the remainder is 3 and itcount is 1073741820, a multiple of 4, so the pager opens on
		// real item 0 with about a billion pages available in each direction.
		if (getAdapter().getCount() > 1 && isFirstSetCurretItem) {
			isFirstSetCurretItem = false; // 从中间位置开始，使左右都能循环滑动
			int itcount = getAdapter().getCount() / 2 - getAdapter().getCount()
					/ 2 % count;
			setCurrentItem(itcount);
		}
		// Rebuilds the dots for the new count; nothing happens here until setOvalLayout has
		// supplied a layout.
		loadOvalLayout();
		if (mScrollTime != 0 && mCount > 1) {
			// Swapping in the fixed-duration scroller makes every page change, manual or timed,
			// animate over 500 ms.
			BannerScroller mScroller = new BannerScroller(mActivity);
			mScroller.setDuration(this, 500);
			startTimer();
			// Pauses auto-scroll while a finger is down and restarts the full period on release or
			// cancel; returning false still lets the pager handle the touch.
			this.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL)
						startTimer();
					else
						stopTimer();
					return false;
				}
			});
		}
	}

	@Override
	public void setAdapter(PagerAdapter arg0) {
		super.setAdapter(arg0);
		// Marks the next setRealCount call to recentre the pager on the new adapter.
		isFirstSetCurretItem = true;
	}

	public void setAdapter(PagerAdapter arg0, int count) {
		super.setAdapter(arg0);
		isFirstSetCurretItem = true;
		setRealCount(count);
	}

	public interface setOnBannerChangeListener {
		public void onChangeSelected(int index);
	}

	/**
	 * set ovalLayout panel
	 * 
	 * @param ovalLayout
	 *            the layout panel in this activity/view
	 * @param ovalLayoutId
	 *            oval id
	 * @param ovalLayoutItemId
	 *            oval image item id
	 * @param focusedId
	 *            focus res id
	 * @param normalId
	 *            normal res id
	 */
	public void setOvalLayout(LinearLayout ovalLayout, int ovalLayoutId,
			int ovalLayoutItemId, int focusedId, int normalId) {
		_ovalLayout = ovalLayout;
		_ovalLayoutId = ovalLayoutId;
		_ovalLayoutItemId = ovalLayoutItemId;
		_focusedId = focusedId;
		_normalId = normalId;
		loadOvalLayout();
	}

	private void loadOvalLayout() {
		// Runs only when a layout, an activity and at least one item are present. Each call clears
		// and reinflates one dot per real item, focuses the first dot and resets oldIndex to 0.
		if (_ovalLayout != null && mActivity != null && mCount >= 1) {
			_ovalLayout.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			for (int i = 0; i < mCount; i++) {
				View iView;
				iView = inflater.inflate(_ovalLayoutId, null);
				_ovalLayout.addView(iView);
			}
			_ovalLayout.getChildAt(0).findViewById(_ovalLayoutItemId)
					.setBackgroundResource(_focusedId);
			oldIndex = 0;
			// ViewPager keeps one page-change listener through this setter, so installing the dot
			// listener replaces any listener that was registered earlier with setOnChangeSelected.
			setOnChangeSelected(new setOnBannerChangeListener() {

				@Override
				public void onChangeSelected(int index) {
					// Moves the focus from the last dot to the new one; index is already reduced
					// to 0..mCount-1 by the page listener.
					curIndex = index;
					_ovalLayout.getChildAt(oldIndex)
							.findViewById(_ovalLayoutItemId)
							.setBackgroundResource(_normalId);
					_ovalLayout.getChildAt(curIndex)
							.findViewById(_ovalLayoutItemId)
							.setBackgroundResource(_focusedId);
					oldIndex = curIndex;
				}
			});
		}
	}

	public void setOnChangeSelected(final setOnBannerChangeListener listener) {
		this.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Example: with 4 items, page 1073741821 gives real index 1.
				curIndex = index % mCount;
				if (listener != null)
					listener.onChangeSelected(curIndex);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 上一个和当前选中的指示点位置
	 * */
	private int oldIndex = 0;
	/**
	 * Real index of the selected page, read by callListener; it changes only through the
	 * page-change listeners.
	 */
	private int curIndex = 0;

	public int getCurIndex() {
		return curIndex;
	}

	private Timer timer;

	private void startTimer() {
		// Cancelling any earlier timer first keeps a single schedule running, even when touch-up
		// and attach both call this method.
		stopTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on a background thread, so the page advance is posted to the UI
				// thread, where it moves one page right through the fixed-duration scroller.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setCurrentItem(getCurrentItem() + 1);
					}
				});
			}
		}, mScrollTime, mScrollTime);
	}

	private final int MOVE_LIMITATION = 20;
	private float mLastMotionX;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) { // 解决外部和内部都设置ontouch事件,只有内部有效
		final boolean handled = super.dispatchTouchEvent(ev);
		// After the pager consumes an event, parents are asked not to intercept the rest of the
		// gesture, so an outer touch handler cannot take it over.
		if (handled)
			requestDisallowInterceptTouchEvent(true);
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		// The detector sees every event, including ones the pager also consumes, so a tap is still
		// recognised during normal paging.
		if (gDetector != null)
			gDetector.onTouchEvent(arg0);
		final int action = arg0.getAction();
		final float x = arg0.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The down position is stored so the horizontal travel can be measured on release.
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
			// If up lands less than 20 px from down, it counts as a tap: the pager still handles
			// the up, but false is returned.
			if (Math.abs(x - mLastMotionX) < MOVE_LIMITATION) {
				super.onTouchEvent(arg0);
				return false;
			}
			break;
		}

		return super.onTouchEvent(arg0);
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts auto-scroll when the view returns to a window, to match the stop in
		// onDetachedFromWindow.
		if (mScrollTime != 0 && mCount > 1)
			startTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping here keeps the timer from posting page changes to a view that has left the
		// window.
		stopTimer();
		super.onDetachedFromWindow();
	}

	/**
	 * Scroller that ignores the duration ViewPager asks for and always uses mDuration.
	 */
	private class BannerScroller extends Scroller {

		private int mDuration = 500;

		public BannerScroller(Context context) {
			super(context);
		}

		public BannerScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public void setDuration(ViewPager vp, int time) {
			try {
				// Installs this scroller into ViewPager's private mScroller field by reflection.
				// Any failure is swallowed, and the pager then keeps its default scroller and
				// timing.
				Field field = ViewPager.class.getDeclaredField("mScroller");
				field.setAccessible(true);
				setmDuration(time);
				field.set(vp, this);
			} catch (Exception e) {
			}
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public void setmDuration(int time) {
			mDuration = time;
		}

		public int getmDuration() {
			return mDuration;
		}
	}

	private View.OnClickListener clickListener;

	public void setMyOnClickListener(View.OnClickListener cl) {
		clickListener = cl;
	}

	private void callListener() {
		if(clickListener!=null){
			// instantiateItem adds a page view for curIndex to the pager and destroyItem removes
			// it again, which leaves a detached view for the listener. With BannerViewOneAdapter,
			// that view's tag is the matching BannerItem.
			Object v = getAdapter().instantiateItem(this, curIndex);
			getAdapter().destroyItem(this, curIndex, v);
			clickListener.onClick((View) v);
		}
	}
}
