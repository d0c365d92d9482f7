/*
 * Custom view that draws a horizontal progress bar: a full-size grey rounded rectangle with a
 * partly transparent yellow rounded rectangle over it, whose width is the view width times the
 * progress value. Example: at 200 px wide with progress 0.25, the bar ends at 50 px. setProgress
 * before layout only stores the value; onSizeChanged builds both rectangles and applies it once
 * the size is known.
 */
package com.garbera.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBackGround extends View
{
    private float mProgress;

    private Paint paint;
    private RectF rect;
    private int mProgressColor = 0xFF429FDD;
    private int mBgColor = 0xFFE9E9E9;

    private int mWidth = 0;
    private int mHeight = 0;
    private Paint bgPaint;
    private RectF orgRect;

    public ProgressBackGround(Context context)
    {
        super(context);
        init();
    }

    public ProgressBackGround(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ProgressBackGround(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
    	
    	bgPaint=new Paint();
    	bgPaint.setAntiAlias(true);
    	bgPaint.setStyle(Paint.Style.FILL);
    	bgPaint.setColor(mBgColor);
    	
    	
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // Replaces the color set at the field, so the bar is drawn yellow, not blue.
        mProgressColor=0xFFF4C71D;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mProgressColor);
        // Sets alpha to 100 out of 255 after the color, so the bar is partly transparent over the
        // background.
        paint.setAlpha(100);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        
        orgRect=new RectF(0, 0, mWidth, mHeight);
        rect = new RectF(0, 0, 0, mHeight);// mWidth * mProgress 即为当前进度的长度
        // Applies a progress value set before the view had a size.
        if (mProgress != 0)
        {
            rect.right = (int) (mWidth * mProgress);
            invalidate();
        }
    }

    public void setProgress(float progress)
    {
        this.mProgress = progress;
        // rect is null until the first size change, so an earlier call only stores the value.
        if (rect != null)
        {
            // The width is cut to a whole pixel; for example 0.333 of 100 px gives 33.
            rect.right = (int) (mWidth * mProgress);
            invalidate();
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	// The background is drawn first so the progress bar lies on top; both use corners of
    	// radius 5 px.
    	canvas.drawRoundRect(orgRect, 5, 5, bgPaint);
    	canvas.drawRoundRect(rect, 5, 5, paint);
    }
}
