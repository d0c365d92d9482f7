/*
 * LinearLayout whose height follows its width: onMeasure divides the width it is given by a
 * width-to-height ratio and measures with that exact height. The ratio defaults to 1 and can be
 * set in code. A String tag holding a positive number overrides the ratio on every measure pass.
 */
package com.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutRatio extends LinearLayout {

	public LinearLayoutRatio(Context context) {
		super(context);
	}

	public LinearLayoutRatio(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float widthHeightRatio = 1.0f;

	public float getWidthHeightRatio() {
		return widthHeightRatio;
	}

	public void setWidthHeightRatio(float widthHeightRatio) {
		this.widthHeightRatio = widthHeightRatio;
	}

	public void setWidthHeightRatio(float width, float height) {
		// Example: 16 and 9 give a ratio of about 1.78.
		this.widthHeightRatio = width / height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// tag 中可写入宽高比
		String tagText = (String) getTag();
		if (tagText != null && !"".equals(tagText)) {
			try {
				float ratio = Float.parseFloat(tagText);
				// A tag value of zero or below keeps the current ratio, and text that cannot be
				// parsed is logged and ignored.
				widthHeightRatio = ratio > 0 ? ratio : widthHeightRatio;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}

		// Example: a width of 1080 with ratio 2 gives an exact height of 540; the width spec
		// passes through unchanged.
		float width = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				(int) (width / widthHeightRatio), MeasureSpec.EXACTLY));
	}

}
