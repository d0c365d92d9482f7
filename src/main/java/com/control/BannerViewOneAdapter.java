/*
 * Supplies ImageView pages for a looping pager. getCount reports Integer.MAX_VALUE, and each
 * position maps to a BannerItem by taking it modulo the list size. Each page is built fresh in
 * instantiateItem, tagged with its item, and removed and cleared in destroyItem. After a data
 * change, getItemPosition answers POSITION_NONE for a run of calls so that existing pages are
 * rebuilt.
 */
package com.control;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvetro.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

public class BannerViewOneAdapter extends PagerAdapter {

	private ViewPager aVpage;
	private ImageView aImgView;
	private List<BannerItem> _rList;
	private Context _context;
	private int aIndex = 0;

	public BannerViewOneAdapter(Context context, List<BannerItem> list) {
		_context = context;
		setDataList(list);
	}

	public BannerViewOneAdapter(Context context) {
		_context = context;
	}

	public void setDataList(List<BannerItem> list) {
		_rList = list;

		if (_rList == null)
			_rList = new ArrayList<BannerItem>();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE pages let the pager scroll in either direction from the middle start
		// that BannerViewOne chooses.
		return 0x7fffffff;
	}

	protected int getCurrentIndex(int index) {
		// Example: with 3 items, position 7 maps to item 1.
		return index % _rList.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		aVpage = (ViewPager) container;
		aIndex = getCurrentIndex(position);
		aImgView = getView(_rList.get(aIndex));
		// The tag carries the BannerItem, so a click handler that receives the view can tell which
		// item it shows.
		aImgView.setTag(_rList.get(aIndex));
		aVpage.addView(aImgView);
		return aImgView;
	}

	private ImageView getView(BannerItem item) {
		ImageView iv = new ImageView(_context);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		iv.setScaleType(item.scaleType);
		// The background, the resource image and the URL image are each applied on their own test,
		// so one item may set several; the URL load is handed to ImageLoadHelper.
		if (item.BackResID > 0)
			iv.setBackgroundResource(item.BackResID);
		if (item.ResID > 0)
			iv.setImageResource(item.ResID);
		if (item.Image_url != null && !"".equals(item.Image_url)) 
			ImageLoadHelper.displayImage(item.Image_url, iv);
		return iv;
	}

	@Override
	public void notifyDataSetChanged() {
		// Loads the counter that getItemPosition spends, before the superclass asks the pager to
		// refresh its pages.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	private int mChildCount = 0;

	@Override
	public int getItemPosition(Object object) {
		// 数据变更后强制重建页面
		if (mChildCount > 0) {
			// Each call uses one unit and returns POSITION_NONE, so the pager discards that page
			// and instantiates it again.
			mChildCount--;
			return POSITION_NONE;
		} else
			return super.getItemPosition(object);
	}

	private ViewPager dVpage;

	@Override
	public void destroyItem(View container, int position, Object object) {
		dVpage = (ViewPager) container;
		if (object instanceof ImageView) {
			dImgView = (ImageView) object;
			// Clearing the bitmap and the drawing cache lets the image go before the view is
			// removed.
			dImgView.setImageBitmap(null);
			dImgView.destroyDrawingCache();
			dVpage.removeView(dImgView);
			dImgView = null;
		}
		System.gc();

	}

	private ImageView dImgView;

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Page objects are the ImageViews themselves, so a plain identity comparison is enough.
		return arg0 == arg1;
	}

	/**
	 * Data for one banner page. ResID and BackResID are applied only when greater than 0, and
	 * Image_url only when it is not empty.
	 */
	public static class BannerItem {
		public int ResID = 0;
		public int BackResID = 0;
		public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
		public String Link_url;
		public String Image_url;
		public Object tag;
	}

}
