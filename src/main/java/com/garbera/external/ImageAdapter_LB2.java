package com.garbera.external;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garbera.cashvoucher.MovieActivity;

/**
 * The banner adapter of the big-screen video pages: as ImageAdapter_LB, and each picture it hands
 * out moves the page's indicator dot to that picture (TelevisionDataActivity, or MovieActivity for
 * its TelevisionDataFrag).
 */
public class ImageAdapter_LB2 extends ImageAdapter_LB {

	public ImageAdapter_LB2(String[] uri, Context context) {
		super(uri, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		int cur = position % uris.length;
		if (mContext instanceof TelevisionDataActivity) {
			((TelevisionDataActivity) mContext).changePointView(cur);
		} else if (mContext instanceof MovieActivity) {
			((MovieActivity) mContext).changePointView(cur);
		}
		return view;
	}
}
