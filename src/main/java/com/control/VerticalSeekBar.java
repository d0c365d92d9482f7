/*
 * Turns a SeekBar upright by swapping width and height when measuring and sizing, and by rotating
 * the canvas before drawing. Touches are handled here instead of by SeekBar. The Y position is
 * mapped to a progress value, which is set while the change listener is detached. Both listeners
 * are then told by hand, so each user change is reported once, with fromUser true.
 */
package com.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar drawn upright: the bottom is 0 and the top is the max. Dragging it tells the
 * MySeekBarListenter (and the usual OnSeekBarChangeListener) as a SeekBar would.
 */
public class VerticalSeekBar extends SeekBar {

	public interface MySeekBarListenter {
		/** 用户拖动改变了值 */
		void onUserChangeValue(SeekBar seekBar, int progress);

		/** 开始拖动 */
		void onDragStart(SeekBar seekBar);

		/** 停止拖动 */
		void onDragStop(SeekBar seekBar);
	}

	private MySeekBarListenter mySeekBarListenter;
	private OnSeekBarChangeListener changeListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSeekBarListenter(MySeekBarListenter listener) {
		mySeekBarListenter = listener;
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		changeListener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width and height are passed swapped so the base class lays the track out along the
		// view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures with the specs swapped, then swaps the result back, so a tall, thin box stays
		// tall and thin.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// The -90 turn makes the bar run bottom to top; the translate by -height brings the turned
		// drawing back into view.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The thumb is placed from the size, which is turned; place it again.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (mySeekBarListenter != null) {
				mySeekBarListenter.onDragStart(this);
			}
			if (changeListener != null) {
				changeListener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			// The last position is set before the stop callbacks, so listeners see the final
			// value.
			stopTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			stopTouch();
			break;
		}
		return true;
	}

	private void trackTouch(MotionEvent event) {
		int height = getHeight();
		// With no height yet there is no scale to map Y onto, so the touch is ignored.
		if (height <= 0) {
			return;
		}
		// Y grows downward, so the value is flipped: with max 100 and height 200, a touch at y 50
		// gives 100 - 25 = 75. Touches past either end are clamped to 0..max on the next line.
		int progress = getMax() - (int) (getMax() * event.getY() / height);
		progress = Math.max(0, Math.min(getMax(), progress));
		if (progress != getProgress()) {
			// The listener is removed while the value is set so the base class does not report the
			// change with fromUser false; it is reported by hand below.
			super.setOnSeekBarChangeListener(null);
			setProgress(progress);
			super.setOnSeekBarChangeListener(changeListener);
			if (changeListener != null) {
				changeListener.onProgressChanged(this, getProgress(), true);
			}
			if (mySeekBarListenter != null) {
				mySeekBarListenter.onUserChangeValue(this, progress);
			}
		}
	}

	private void stopTouch() {
		setPressed(false);
		if (mySeekBarListenter != null) {
			mySeekBarListenter.onDragStop(this);
		}
		if (changeListener != null) {
			changeListener.onStopTrackingTouch(this);
		}
	}
}
