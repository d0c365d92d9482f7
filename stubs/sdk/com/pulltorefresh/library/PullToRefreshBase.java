// Stand-in for a renamed copy of an outside pull-to-refresh control library
// (com.pulltorefresh.library), which can't be had. A small working replacement built in code: a
// vertical LinearLayout holding a header line, the refreshable view (a list made in the
// constructor, with the XML attributes) and a footer line. A touch drag down while the list is at
// its top calls the listener's pull-down method (onPullDownToRefresh / onRefresh); a drag up while
// it is at its bottom calls onPullUpToRefresh; the Mode says which pulls are allowed. The header or
// footer says "refreshing" until onRefreshComplete().
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** Pull down at the top only. */
		PULL_FROM_START,
		/** Pull down at the top and up at the bottom. */
		BOTH;

		boolean allowsStart() {
			return true;
		}

		boolean allowsEnd() {
			return this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Pull distance (dp) that refreshes when the finger is lifted. */
	private static final int PULL_DISTANCE_DP = 60;
	private static final int NONE = 0, START = 1, END = 2;

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private final float mPullDistance;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing = false;
	private float mDownY;
	private int mPulling = NONE;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;

		mHeader = line(context);
		mFooter = line(context);
		mRefreshableView = createRefreshableView(context, attrs);
		// The XML attributes were for this wrapper: the list keeps neither its id nor its visibility.
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(View.VISIBLE);

		addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Makes the list this control wraps, from the control's XML attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Shows the refreshing state without calling the listener (the caller loads by itself). */
	public void showRefreshState() {
		mRefreshing = true;
		mFooter.setVisibility(View.GONE);
		mHeader.setText("正在刷新...");
		mHeader.setVisibility(View.VISIBLE);
	}

	/** Ends the refreshing state: the header and footer are hidden again. */
	public void onRefreshComplete() {
		mRefreshing = false;
		mPulling = NONE;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			return startPull(ev.getY() - mDownY);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when the list did not take the touch (e.g. it has no rows).
			mDownY = ev.getY();
			mPulling = NONE;
			return !mRefreshing;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == NONE)
				startPull(ev.getY() - mDownY);
			showPull(ev.getY() - mDownY);
			return mPulling != NONE;
		case MotionEvent.ACTION_UP:
			if (mPulling == NONE)
				startPull(ev.getY() - mDownY);
			release(ev.getY() - mDownY);
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mPulling != NONE && !mRefreshing)
				onRefreshComplete();
			mPulling = NONE;
			return true;
		default:
			return false;
		}
	}

	/** Decides from the drag (dy) whether a pull starts; true when it does. */
	private boolean startPull(float dy) {
		if (mRefreshing || mPulling != NONE || Math.abs(dy) <= mTouchSlop)
			return mPulling != NONE;
		if (dy > 0 && mMode.allowsStart() && isReadyForPullStart())
			mPulling = START;
		else if (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd())
			mPulling = END;
		return mPulling != NONE;
	}

	private void showPull(float dy) {
		if (mPulling == START) {
			mHeader.setText(dy >= mPullDistance ? "松开立即刷新" : "下拉刷新");
			mHeader.setVisibility(View.VISIBLE);
		} else if (mPulling == END) {
			mFooter.setText(-dy >= mPullDistance ? "松开加载更多" : "上拉加载更多");
			mFooter.setVisibility(View.VISIBLE);
		}
	}

	private void release(float dy) {
		int pulling = mPulling;
		mPulling = NONE;
		if (pulling == START && dy >= mPullDistance) {
			mRefreshing = true;
			mHeader.setText("正在刷新...");
			mHeader.setVisibility(View.VISIBLE);
			if (mOnRefreshListener2 != null)
				mOnRefreshListener2.onPullDownToRefresh(this);
			else if (mOnRefreshListener != null)
				mOnRefreshListener.onRefresh(this);
		} else if (pulling == END && -dy >= mPullDistance) {
			mRefreshing = true;
			mFooter.setText("正在加载...");
			mFooter.setVisibility(View.VISIBLE);
			if (mOnRefreshListener2 != null)
				mOnRefreshListener2.onPullUpToRefresh(this);
			else if (mOnRefreshListener != null)
				mOnRefreshListener.onRefresh(this);
		} else if (pulling != NONE) {
			onRefreshComplete();
		}
	}

	/** The list shows its first row at the top (or has no rows). */
	private boolean isReadyForPullStart() {
		AbsListView list = (AbsListView) mRefreshableView;
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0)
			return true;
		// A list's empty loading header (PullToRefreshListView) has no height, so it is never
		// laid out as a child: at the top the first child shown is then position 1.
		return list.getFirstVisiblePosition() <= 1
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	/** The list shows its last row at the bottom (or has no rows). */
	private boolean isReadyForPullEnd() {
		AbsListView list = (AbsListView) mRefreshableView;
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0)
			return true;
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(list.getChildCount() - 1).getBottom()
						<= list.getHeight() - list.getPaddingBottom();
	}

	private static TextView line(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		tv.setVisibility(View.GONE);
		return tv;
	}
}
