/*
 * Pages through a list of drawable resource ids. For each page, instantiateItem builds a full-size
 * ImageView whose background is that drawable and adds it to the ViewPager, and destroyItem
 * removes it again. The view itself is the page key, which isViewFromObject checks by identity.
 * The Context used to build the views comes from the constructor or, if none was given, from the
 * pager when the first page is built.
 */
package com.garbera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class StartPageAdapter extends PagerAdapter {

	/**
	 * getView relies on this being set, which instantiateItem does before calling it.
	 */
	private Context _context;
	// 界面列表
	private List<Integer> mViews;


	/**
	 * _context stays null here until the first page takes it from the pager.
	 */
	public StartPageAdapter(List<Integer> vList) {
		this(vList, null);
	}

	public StartPageAdapter(List<Integer> vList, Context context) {

		mViews = vList;
		_context = context;
		if (mViews == null) {
			mViews = new ArrayList<Integer>();
		}
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mViews.size();
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		ViewPager pager = ((ViewPager) container);
		if (_context == null) {
			_context = pager.getContext();
		}
		// The position indexes mViews directly, so it must be below getCount().
		ImageView iv = getView(mViews.get(position));
		pager.addView(iv);
		return iv;
	}
	
	@SuppressLint("NewApi")
	private ImageView getView(int resid){
		ImageView iv =  new ImageView(_context);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// View.setBackground exists from API 16; older versions fall back to setBackgroundResource
		// with the same id.
		if (Build.VERSION.SDK_INT >= 16) { 
        	iv.setBackground(_context.getResources().getDrawable(resid));
        }
		else {
			iv.setBackgroundResource(resid);
		}
		return iv;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		// Identity comparison works because instantiateItem returns the very ImageView it added.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}


	@Override
	public void destroyItem(View container, int position, Object object) {
		ViewPager pager = (ViewPager) container;
		// Only ImageView keys are removed from the pager; any other object is left alone.
		if(object instanceof ImageView)
		{ImageView iv = (ImageView) object;
		 pager.removeView(iv);
		}
		System.gc();
	}
}
