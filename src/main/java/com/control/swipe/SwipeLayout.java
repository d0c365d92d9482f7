package com.control.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row container with two children: the first is the bottom view (e.g. a delete button, laid out
 * on the right edge), the last is the surface that covers it. open() slides the surface left by
 * the bottom view's width to reveal it, close() slides it back, and a horizontal drag does the
 * same by hand.
 * <p>
 * While swiping is enabled this layout takes the touches that its children leave; a tap or a long
 * press that is not a drag is handed on as the list would have got it (to the first clickable
 * parent, else to the AdapterView as an item click or item long click). While closed the bottom
 * view is invisible, so it can't be tapped through the surface.
 */
public class SwipeLayout extends FrameLayout {

	private static final int STATUS_CLOSE = 0;
	private static final int STATUS_OPEN = 1;

	private int mStatus = STATUS_CLOSE;
	private boolean mSwipeEnabled = true;
	private List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();

	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mDownX;
	private float mDownY;
	private int mStartOffset;
	private int mDragOffset;
	private boolean mDragging = false;
	private boolean mLongPressed = false;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
	}

	public interface SwipeListener {
		public void onStartOpen(SwipeLayout layout);

		public void onOpen(SwipeLayout layout);

		public void onStartClose(SwipeLayout layout);

		public void onClose(SwipeLayout layout);

		public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

		public void onHandRelease(SwipeLayout layout, float xvel, float yvel);
	}

	public void addSwipeListener(SwipeListener l) {
		mSwipeListeners.add(l);
	}

	public void removeSwipeListener(SwipeListener l) {
		mSwipeListeners.remove(l);
	}

	public void setSwipeEnabled(boolean enabled) {
		mSwipeEnabled = enabled;
	}

	public boolean isSwipeEnabled() {
		return mSwipeEnabled;
	}

	private View getBottomView() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private View getSurfaceView() {
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	private int getOpenOffset() {
		View bottom = getBottomView();
		return bottom == null ? 0 : -bottom.getWidth();
	}

	/** 打开(露出底层) */
	public void open() {
		if (mStatus == STATUS_OPEN) {
			return;
		}
		for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
			l.onStartOpen(this);
		}
		settle(STATUS_OPEN);
	}

	/** 关闭(盖住底层) */
	public void close() {
		if (mStatus == STATUS_CLOSE) {
			return;
		}
		for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
			l.onStartClose(this);
		}
		settle(STATUS_CLOSE);
	}

	/**
	 * Moves the surface to the place of the status and tells the listeners when the status
	 * changed.
	 */
	private void settle(int status) {
		mDragging = false;
		int old = mStatus;
		mStatus = status;
		applyOffset(status == STATUS_OPEN ? getOpenOffset() : 0);
		if (old != status) {
			for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
				if (status == STATUS_OPEN) {
					l.onOpen(this);
				} else {
					l.onClose(this);
				}
			}
		}
	}

	private void applyOffset(int offset) {
		View surface = getSurfaceView();
		View bottom = getBottomView();
		if (surface != null) {
			surface.offsetLeftAndRight(offset - surface.getLeft());
			invalidate();
		}
		if (bottom != null) {
			bottom.setVisibility(offset == 0 ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// FrameLayout puts the surface at 0; keep it where the status or the drag has it.
		int offset = mDragging ? mDragOffset : (mStatus == STATUS_OPEN ? getOpenOffset() : 0);
		applyOffset(offset);
	}

	private void dragTo(float x) {
		int offset = mStartOffset + (int) (x - mDownX);
		offset = Math.max(getOpenOffset(), Math.min(0, offset));
		mDragOffset = offset;
		applyOffset(offset);
		View surface = getSurfaceView();
		for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
			l.onUpdate(this, offset, surface == null ? 0 : surface.getTop());
		}
	}

	private void startDrag() {
		mDragging = true;
		mDragOffset = mStartOffset;
		removeCallbacks(mLongPressRunnable);
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
			if (mStatus == STATUS_OPEN) {
				l.onStartClose(this);
			} else {
				l.onStartOpen(this);
			}
		}
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		return dx > mTouchSlop && dx > dy;
	}

	private void release(float xvel, float yvel) {
		for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
			l.onHandRelease(this, xvel, yvel);
		}
		int openOffset = getOpenOffset();
		boolean toOpen;
		if (xvel < -mMinFlingVelocity) {
			toOpen = true;
		} else if (xvel > mMinFlingVelocity) {
			toOpen = false;
		} else {
			toOpen = openOffset != 0 && mDragOffset < openOffset / 2;
		}
		settle(toOpen ? STATUS_OPEN : STATUS_CLOSE);
	}

	private void down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		View surface = getSurfaceView();
		mStartOffset = surface == null ? 0 : surface.getLeft();
		mDragging = false;
		mLongPressed = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.clear();
		}
		trackVelocity(ev);
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSwipeEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
		if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
			trackVelocity(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && isHorizontalDrag(ev)) {
				startDrag();
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwipeEnabled) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
			trackVelocity(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				if (isHorizontalDrag(ev)) {
					startDrag();
				} else if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
					removeCallbacks(mLongPressRunnable);
				}
			}
			if (mDragging) {
				dragTo(ev.getX());
			}
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPressRunnable);
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				release(mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity());
			} else if (!mLongPressed) {
				performRowClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPressRunnable);
			if (mDragging) {
				release(0, 0);
			}
			return true;
		default:
			return true;
		}
	}

	private final Runnable mLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			mLongPressed = true;
			performRowLongClick();
		}
	};

	/**
	 * A tap goes where it would have gone without this layout: to the first clickable view from
	 * here up, or to the AdapterView as an item click.
	 */
	private void performRowClick() {
		View child = this;
		while (true) {
			if (child.isClickable()) {
				child.performClick();
				return;
			}
			ViewParent p = child.getParent();
			if (p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
				int pos = list.getPositionForView(child);
				if (pos != AdapterView.INVALID_POSITION) {
					list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
				}
				return;
			}
			if (!(p instanceof View)) {
				return;
			}
			child = (View) p;
		}
	}

	private void performRowLongClick() {
		View child = this;
		while (true) {
			if (child.isLongClickable()) {
				child.performLongClick();
				return;
			}
			if (child.isClickable()) {
				return;
			}
			ViewParent p = child.getParent();
			if (p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
				int pos = list.getPositionForView(child);
				AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
				if (pos != AdapterView.INVALID_POSITION && l != null) {
					l.onItemLongClick(list, child, pos, list.getItemIdAtPosition(pos));
				}
				return;
			}
			if (!(p instanceof View)) {
				return;
			}
			child = (View) p;
		}
	}
}
