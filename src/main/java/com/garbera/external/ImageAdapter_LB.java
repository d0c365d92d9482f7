package com.garbera.external;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ralvetro.ImageLoadHelper;

/**
 * 轮播图 Gallery adapter over picture URLs. The count is endless so the pictures go round:
 * position n shows picture n % length. The last URL array given is kept in the static myuri, which
 * the galleries read to jump from position 0 to the same picture further on.
 */
public class ImageAdapter_LB extends BaseAdapter {
	public static String[] myuri;

	protected Context mContext;
	protected String[] uris;

	public ImageAdapter_LB(String[] uri, Context context) {
		this.uris = uri;
		this.mContext = context;
		myuri = uri;
	}

	public int getCount() {
		if (uris == null || uris.length == 0) {
			return 0;
		}
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return uris[position % uris.length];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		ImageLoadHelper.displayImage((String) getItem(position), imageView);
		return imageView;
	}
}
