/*
 * Lists hair images with a creation date and a picture per row, inflated from adp_hair_selected.
 * The list given to the constructor backs getCount and getItem. getView formats the date through
 * DBCommon and hands the image URL to ImageLoadHelper.
 */
package com.garbera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvetro.DBCommon;
import com.ralvetro.ImageLoadHelper;
import com.ralvetro.ViewHolder;
import com.garbera.entityjson.E_HairImage;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 这是美客总统入围的图片集适配器
 * 
 */
public class HairSelectedAdapter extends Adapter {
	private E_HairImage dataEntity;
	private List<E_HairImage> hairlist = new ArrayList<E_HairImage>();
	private boolean _showRating = true;
	private LayoutInflater mInflater;

	/**
	 * @param _coContext
	 * @param hairlist
	 */
	public HairSelectedAdapter(Context _coContext, List<E_HairImage> hairlist) {

		this.hairlist = hairlist;// 获得image
		mInflater = LayoutInflater.from(_coContext);

		// This checks the parameter, not the field; a null argument is replaced by an empty list.
		if (hairlist == null)
			this.hairlist = new ArrayList<E_HairImage>();
	}

	public void setShowRating(boolean show) {
		_showRating = show;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return hairlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside 0 to size - 1 return null.
		return (hairlist.size() > position && position >= 0) ? hairlist
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder vHolder;
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_hair_selected, arg2,
					false);
			vHolder = new ViewHolder(convertView);
		}

		// 获得内容
		this.dataEntity = (E_HairImage) getItem(position);
		vHolder.Tag = dataEntity;
		vHolder.setText(R.id.hair_time, loadTime(dataEntity.CreateTime));// 加载时间

		// 加载发型图片
		ImageView hair_img = (ImageView) vHolder.get(R.id.hair_img);
		// Clears the image a recycled row last showed, then sets the default background before the
		// URL is loaded.
		hair_img.setImageBitmap(null);

		hair_img.setImageResource(R.drawable.sty_hg_hair_item_bg);// 默认图
		// The position is passed along, but loadImage ignores it.
		loadImage(dataEntity.image, position, hair_img);

		// 添加tag
		convertView.setTag(vHolder);
		return convertView;

	}

	/**
	 * 载入图片
	 * 
	 * @param url
	 * @param view
	 */
	private void loadImage(String url, int position, ImageView view) {
		ImageLoadHelper.displayImage(url, view);
	}

	private String loadTime(Date d2) {
		// Formatting is delegated to DBCommon, with a pattern that has spaces around each dash.
		return DBCommon.model().dateToString(d2, "yyyy - MM - dd");

	}

}
