/*
 * Shows the user's coupons with company name, title, verification code, end date and a thumbnail
 * per row from adp_my_coupon_item. Rows come from the constructor's list through a bounds-checked
 * getItem. getView hides the divider above the first row and fills the rest through ViewHolder and
 * the DBCommon formatters.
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
import com.garbera.entityjson.E_CouponInfo;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class MyCouponAdapter extends Adapter {
	private E_CouponInfo dataEntity;
	private List<E_CouponInfo> contactList = new ArrayList<E_CouponInfo>();
	private boolean _showRating = true;
	private LayoutInflater mInflater;//获得LayoutInflater

	/**
	 * 美客秀美容卷列表
	 * @param context
	 * @param data
	 */
	public MyCouponAdapter(Context context, List<E_CouponInfo> data) {
		contactList = data;
		mInflater = LayoutInflater.from(context);
		if(contactList == null) contactList = new ArrayList<E_CouponInfo>();
	}
	public void setShowRating(boolean show) {
		_showRating = show;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder vHolder;
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_my_coupon_item, arg2,false);
			vHolder = new ViewHolder(convertView);
		}
		
		//获得内容
		this.dataEntity = (E_CouponInfo) getItem(position);
		// Recycled views keep their earlier visibility, so every other row shows div_head again.
		if(position == 0)
		{
			vHolder.hideView(R.id.div_head);
		}else
		{
			vHolder.showView(R.id.div_head);
		}
		vHolder.Tag = dataEntity;

		vHolder.setText(R.id.tv_compnay_name,dataEntity.company_name );
		// The distance text is still filled, but the view is hidden a few steps later.
		vHolder.setText(R.id.tv_distance, DBCommon.model().toKM(dataEntity.juli));	
		vHolder.setText(R.id.tv_coupon_name,dataEntity.coupon_title );
		// The coupon code is passed to DBCommon with a space separator and 4, after a 验证码 label.
		vHolder.setText(R.id.tv_coupon_num,"验证码: "+ DBCommon.model().striongAddSplit(dataEntity.coupon_num, " ", 4) );
		vHolder.setText(R.id.tv_end_time,"有效期: "+ dataEntity.end );
		
		//暂时隐藏距离
		vHolder.hideView(R.id.tv_distance);
		
		//加载图片
		ImageView iv_coupon_image = (ImageView) vHolder.get(R.id.iv_coupon_image);
		// Clears the previous row's picture before the thumbnail URL is loaded.
		iv_coupon_image.setImageBitmap(null);
	
		loadImage(dataEntity.coupon_img_thumb,position,iv_coupon_image);

		//添加tag
		convertView.setTag(vHolder);
		return convertView;
	}

	@Override
	public int getCount() {
		
		return contactList.size();
	}

	@Override
	public Object getItem(int position) {

		// Positions below 0, or at or past the size, give null.
		return (contactList.size()>position && position>=0)?contactList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	
	

}
