/*
 * Lists purchasable coupons with company, title, current price, struck-through original price, a
 * picture and a buy button per row. getView hides the top divider on the first row and disables
 * the button once sales reach the coupon's quantity. When SetButtonListener has been called,
 * getView wires that listener to the button and attaches the row's coupon through the holder.
 */
package com.garbera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ralvetro.ImageLoadHelper;
import com.ralvetro.ViewHolder;
import com.garbera.entityjson.E_MichShowCoupon;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class MichShowCouponAdapter extends Adapter {
	private E_MichShowCoupon model;
	private List<E_MichShowCoupon> contactList = new ArrayList<E_MichShowCoupon>();
	private LayoutInflater mInflater;//获得LayoutInflater
	private boolean _showRating = true;
	/**
	 * Click handler for every row's buy button. Set it before rows are drawn, because getView
	 * attaches it only while it is non-null.
	 */
	private View.OnClickListener _btn_Listener;
	/**
	 * 美客秀美容卷列表
	 * @param context
	 * @param data
	 */
	public MichShowCouponAdapter(Context context, List<E_MichShowCoupon> data) {
		contactList = data;
		mInflater = LayoutInflater.from(context);
		if(contactList == null) contactList = new ArrayList<E_MichShowCoupon>();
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
	public void SetButtonListener(View.OnClickListener listener){
		this._btn_Listener = listener;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder vHolder;
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_mich_show_coupon_item, arg2,false);
			vHolder = new ViewHolder(convertView);
		}

		//获得内容
		this.model = (E_MichShowCoupon) getItem(position);
		// Both branches are needed because a recycled view carries over div_head's visibility from
		// its earlier position.
		if(position == 0){
			vHolder.hideView(R.id.div_head);
		}else{
			vHolder.showView(R.id.div_head);
		}

		vHolder.setText(R.id.tv_compnay_name,model.company_name);
		vHolder.Tag = model;
		vHolder.setText(R.id.tv_coupon_name,model.coupon_title);//优惠券标题
		vHolder.setText(R.id.tv_price_cureent,model.coupon_money+"");//现在价格
		// The original price is drawn with strike-through. setFlags replaces the paint's flags, so
		// anti-aliasing is set again alongside it.
		vHolder.setText(R.id.tv_price,model.coupon_price+"").getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线开启;//原来价格

		//加载图片
		ImageView iv_coupon_image = (ImageView) vHolder.get(R.id.iv_coupon_image);
		iv_coupon_image.setImageBitmap(null);
		loadImage(model.coupon_img,position,iv_coupon_image);


		Button btn_buy_now = (Button)vHolder.get(R.id.btn_buy_now);

		// A coupon is sold out once sell_num has reached coupon_num. For example, 10 sold of 10
		// disables the button and shows 已抢完, while 9 of 10 keeps it enabled with the buy text.
		// Both branches set the state and text, so a recycled button never keeps another row's
		// values.
		if(model.sell_num >= model.coupon_num){
			vHolder.setEnabled(R.id.btn_buy_now, false);
			btn_buy_now.setText("已抢完");
		}else{
			vHolder.setEnabled(R.id.btn_buy_now, true);
			btn_buy_now.setText(R.string.coupon_buy_now);
		}
		if(_btn_Listener!=null){
			vHolder.setOnClickListener(R.id.btn_buy_now,_btn_Listener);
			vHolder.setTag(R.id.btn_buy_now,model);
		}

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

		return (contactList.size()>position && position>=0)?contactList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	
	

}
