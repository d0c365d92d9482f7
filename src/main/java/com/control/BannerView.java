package com.control;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner over a fixed list of views: BannerViewOne's timer, dots and page tracking, fed with the
 * caller's own views. The pages are the views in order; stepping past the last one goes back to
 * the first.
 */
public class BannerView extends BannerViewOne {

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param activity
	 * @param views
	 *            the pages, in order
	 * @param scrollTime
	 *            ms between steps, 0: no auto step
	 * @param ovalLayout
	 *            the dots panel, or null for no dots
	 * @param ovalLayoutId
	 *            layout of one dot
	 * @param ovalLayoutItemId
	 *            id of the dot view in that layout
	 * @param focusedId
	 *            background of the current dot
	 * @param normalId
	 *            background of the other dots
	 */
	public void start(Activity activity, List<View> views, int scrollTime,
			LinearLayout ovalLayout, int ovalLayoutId, int ovalLayoutItemId,
			int focusedId, int normalId) {
		initial(activity, scrollTime);
		setOvalLayout(ovalLayout, ovalLayoutId, ovalLayoutItemId, focusedId, normalId);
		setAdapter(new ViewsAdapter(views), views.size());
	}

	/**
	 * The timer asks for the page after the current one; after the last page that is the first.
	 */
	@Override
	public void setCurrentItem(int item) {
		if (getAdapter() != null && item >= getAdapter().getCount()) {
			item = 0;
		}
		super.setCurrentItem(item);
	}

	private static class ViewsAdapter extends PagerAdapter {
		private List<View> _views;

		ViewsAdapter(List<View> views) {
			_views = views == null ? new ArrayList<View>() : views;
		}

		@Override
		public int getCount() {
			return _views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = _views.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
