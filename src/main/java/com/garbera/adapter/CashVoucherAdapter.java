/*
 * Lists companies with cash vouchers, each row built from one E_CouponList: company name and
 * distance come from its CompanyInfo, coupon fields from the first entry of its CouponList.
 * getView reuses the row's ViewHolder, toggles optional sections by the coupon's amounts and
 * starts a thumbnail load. A null list becomes empty, and getItem returns null outside 0..size-1.
 */
package com.garbera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvetro.DBCommon;
import com.ralvetro.ImageLoadHelper;
import com.ralvetro.ViewHolder;
import com.garbera.entityjson.E_Coupon;
import com.garbera.entityjson.E_CouponList;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class CashVoucherAdapter extends Adapter {
	private List<E_CouponList> contactList = new ArrayList<E_CouponList>();
	private LayoutInflater mInflater;
	private E_CouponList dataEntity; 
	private boolean _showRating = true;
	
	public CashVoucherAdapter(Context context, List<E_CouponList> data) {
		contactList = data;
		mInflater = LayoutInflater.from(context);
		if (contactList == null)
			contactList = new ArrayList<E_CouponList>();
	}
	
	public void setShowRating(boolean show){
		_showRating = show;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}	

	private void loadImage(String url,int position, ImageView view){
		ImageLoadHelper.displayImage(url, view);
	}
	
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_cash_voucher_item, parent, false);
			vHolder = new ViewHolder(convertView);
		}
		
		dataEntity = (E_CouponList) getItem(position);
		
		
		// Only the first row hides its top divider, so no line sits above the list.
		if(position==0){
			vHolder.hideView(R.id.div_head);
		}else{
			vHolder.showView(R.id.div_head);
		}
		
		//只显示一条记录
		E_Coupon coupon = dataEntity.CouponList.get(0);
		// The holder's Tag carries the shown coupon, not the company wrapper.
		vHolder.Tag = coupon;
		
		vHolder.setText(R.id.tv_compnay_name, dataEntity.CompanyInfo.company_name);
		vHolder.setText(R.id.tv_distance, DBCommon.model().toKMFormat(dataEntity.CompanyInfo.juli));	
		vHolder.setText(R.id.tv_coupon_name, coupon.coupon_title);
		vHolder.setText(R.id.tv_price_cureent, coupon.coupon_money+"");
		String Key_sell = "已售";
		vHolder.setText(R.id.tv_sell_count, Key_sell+coupon.sell_num);
		// Gift and offset sections show only for amounts above zero and are reset on every bind,
		// so recycled rows keep no stale values.
		if(coupon.gift_money>0){
			vHolder.setText(R.id.tv_coupon_present, "可获赠"+coupon.gift_money+"元");
			vHolder.showView(R.id.rl_present_coupon);
		}else{
			vHolder.hideView(R.id.rl_present_coupon);
		}
				
		if(coupon.can_use_gift_money>0){
			vHolder.setText(R.id.tv_coupon_cu, "可抵扣"+coupon.can_use_gift_money+"元");
			vHolder.showView(R.id.rl_cu_coupon);

		}else{
			vHolder.hideView(R.id.rl_cu_coupon);
		}						
		// setFlags replaces the paint flags with strike-through plus anti-aliasing, drawing the
		// original price crossed out.
		vHolder.setText(R.id.tv_price, coupon.coupon_price+"").getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 


		// Blanked below before loading, so a recycled row shows no old picture while the new
		// thumbnail arrives.
		ImageView iv_coupon_image = (ImageView)vHolder.get(R.id.iv_coupon_image);				
		
		//clear cache first
		iv_coupon_image.setImageBitmap(null);
		
		loadImage(coupon.coupon_img_thumb,position,iv_coupon_image);
		
		// Newly inflated rows get their tag only here; reused rows already carry it.
		convertView.setTag(vHolder);
		return convertView;
	}

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Object getItem(int position) {
		return ((contactList.size() > position) && (position>=0)) ? contactList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

}
