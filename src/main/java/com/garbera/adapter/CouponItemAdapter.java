/*
 * Binds a flat list of E_Coupon items to adp_coupon_item rows, each showing the title, current
 * price, crossed-out original price, coupon image, and optional gift and deduction lines. getView
 * fetches each row through getItem, which checks the position bounds, and re-tags the row with its
 * holder after binding.
 */
package com.garbera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvetro.ImageLoadHelper;
import com.ralvetro.ViewHolder;
import com.garbera.entityjson.E_Coupon;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class CouponItemAdapter extends Adapter {
	private List<E_Coupon> contactList = new ArrayList<E_Coupon>();
	private LayoutInflater mInflater;
	/**
	 * Reassigned on each getView call, so only the last bound coupon is kept here.
	 */
	private E_Coupon model;
	private boolean _showRating = true;

	public CouponItemAdapter(Context context, List<E_Coupon> data) {
		contactList = data;
		mInflater = LayoutInflater.from(context);

		// A null list becomes an empty one, so getCount returns 0.
		if (contactList == null) {
			contactList = new ArrayList<E_Coupon>();
		}
	}

	public void setShowRating(boolean show) {
		_showRating = show;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Hands the url and view to ImageLoadHelper.displayImage.
	 */
	private void loadImage(String url, int position, ImageView view) {
		ImageLoadHelper.displayImage(url, view);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView != null) {
			// A reused row supplies its holder from its tag; a new row is inflated with a fresh
			// holder.
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_coupon_item,
					parent, false);
			vHolder = new ViewHolder(convertView);
		}
		model = (E_Coupon) getItem(position);
		vHolder.Tag = model;
		vHolder.setText(R.id.tv_coupon_name, model.coupon_title);
		vHolder.setText(R.id.tv_price_cureent, model.coupon_money+"");
		// setFlags replaces the paint flags with strike-through plus anti-aliasing, crossing out
		// the original price.
		vHolder.setText(R.id.tv_price, model.coupon_price+"").getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		ImageView iv_coupon_image = ((ImageView) vHolder
				.get(R.id.iv_coupon_image));
		// Clears the previous coupon's image from a reused row before loading coupon_img.
		iv_coupon_image.setImageBitmap(null);
		loadImage(model.coupon_img,position, iv_coupon_image);
		// The gift line shows only for a positive amount and is hidden otherwise, so a reused row
		// does not keep stale text.
		if (model.gift_money>0) {
			vHolder.setText(R.id.tv_coupon_present, "可获赠"+model.gift_money+"元");
			vHolder.showView(R.id.rl_present_coupon);
		}else {
			vHolder.hideView(R.id.rl_present_coupon);
		}
		// The same show-or-hide rule applies to the deduction line, based on can_use_gift_money.
		if (model.can_use_gift_money>0) {
			vHolder.setText(R.id.tv_coupon_cu, "可抵扣"+model.can_use_gift_money+"元");
			vHolder.showView(R.id.rl_cu_coupon);
		} else {
			vHolder.hideView(R.id.rl_cu_coupon);
		}
		// Tags the row with its holder, so it can be recovered when the row is reused.
		convertView.setTag(vHolder);
		return convertView;
	}

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions, including negatives, give null rather than an exception.
		return contactList.size()>position&&position>=0?contactList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
