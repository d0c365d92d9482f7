/*
 * First-launch guide that pages through four full-screen images in a ViewPager via
 * StartPageAdapter. On each page change, the indicator dot with the same index in ll_guide_items
 * is highlighted, and the matching child of ll_guide_layout is made the only visible one. The
 * start button moves on to city selection, asking it to continue to the main screen.
 */
package com.garbera.tech;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbera.adapter.StartPageAdapter;
import com.garbera.base.BaseActivity;
import com.garbera.hairguide.ChooseCity;

import dalvik.system.VMReleaseHead;

import java.util.ArrayList;
import java.util.List;

public class StartGuideActivity extends BaseActivity {
	private ViewPager vp_bgs;
	private LinearLayout ll_guide_items;
	private LinearLayout ll_guide_layout;

	private List<Integer> _list;
	private StartPageAdapter _Adapter;
	private View selItem, showLayout;

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Index checks let a page with no matching dot or layout leave the current selection
			// as is; for example, page 3 with three dots changes nothing.
			if (ll_guide_items.getChildCount() > arg0) {
				setSelItem(ll_guide_items.getChildAt(arg0));
			}
			if (ll_guide_layout.getChildCount() > arg0) {
				showLayoutItem(ll_guide_layout.getChildAt(arg0));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VMReleaseHead.release();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.a_start_guide);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

			}
		}, 2000);
		initial();
		initialValue();
	}

	private void initial() {
		vp_bgs = (ViewPager) findViewById(R.id.vp_bgs);
		ll_guide_items = (LinearLayout) findViewById(R.id.ll_guide_items);
		ll_guide_layout = (LinearLayout) findViewById(R.id.ll_guide_layout);
	}

	private void initialValue() {
		_list = new ArrayList<Integer>();
		_list.add(R.drawable.start_01);
		_list.add(R.drawable.start_02);
		_list.add(R.drawable.start_03);
		_list.add(R.drawable.start_04);
		_Adapter = new StartPageAdapter(_list, this);
		vp_bgs.setAdapter(_Adapter);
		vp_bgs.setOnPageChangeListener(pageChangeListener);
		// Starts the selection at the first children so the first change can reset them; if a
		// layout has no children these are null, which setSelItem and showLayoutItem allow.
		selItem = ll_guide_items.getChildAt(0);
		showLayout = ll_guide_layout.getChildAt(0);
	}

	private ImageView getView(int resid) {
		ImageView iv = new ImageView(this);
		iv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setBackgroundResource(resid);
		return iv;
	}

	/**
	 * Resets the previous dot to the normal background and marks cItem as focused, keeping one dot
	 * highlighted.
	 */
	private void setSelItem(View cItem) {
		if (selItem != null) {
			selItem.setBackgroundResource(R.drawable.banner_normal_bg);
		}
		cItem.setBackgroundResource(R.drawable.banner_focused_bg);
		selItem = cItem;
	}

	/**
	 * Hides the previous layout before showing cItem, so only one guide layout is visible.
	 */
	private void showLayoutItem(View cItem) {
		if (showLayout != null) {
			showLayout.setVisibility(View.GONE);
		}
		cItem.setVisibility(View.VISIBLE);
		showLayout = cItem;
	}

	public void btn_start_click(View v) {
		toNext();
	}

	/**
	 * The guide is finished after launching, so back from city selection does not return to it.
	 */
	private void toNext() {
		Intent localIntent = new Intent();
		localIntent.setClass(this, ChooseCity.class);
		localIntent.putExtra("ToMainActivity", true);
		startActivity(localIntent);
		finish();
	}
}
