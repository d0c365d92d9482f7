/*
 * Feeds a grid with one image cell per URL. Each cell's layout is inflated once, its views are
 * cached in a ViewHolder kept as the view's tag, and ImageLoadHelper loads the picture into the
 * cell's iv_pic.
 */
package com.garbera.hairstylist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvetro.ImageLoadHelper;
import com.ralvetro.ViewHolder;
import com.garbera.tech.R;

/**
 * 作品图片网格, 每格显示一张图片
 */
public class AlbumAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] imageUrls;

	public AlbumAdapter(Context context, String[] imageUrls) {
		this.mInflater = LayoutInflater.from(context);
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so the grid shows nothing instead of failing.
		return imageUrls == null ? 0 : imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView != null) {
			// A recycled view carries the holder that was set when it was inflated below.
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_stylist_album, parent, false);
			vHolder = new ViewHolder(convertView);
			convertView.setTag(vHolder);
		}
		ImageView iv_pic = (ImageView) vHolder.get(R.id.iv_pic);
		ImageLoadHelper.displayImage(imageUrls[position], iv_pic);
		return convertView;
	}
}
