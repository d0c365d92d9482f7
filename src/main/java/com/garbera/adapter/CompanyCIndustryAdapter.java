/*
 * Lists a company's coupons, one E_Coupon per row, with company name and distance read from each
 * coupon itself. getView reuses the row's ViewHolder, hides the top divider on row 0, fills title,
 * current and struck-through prices and sold count, loads the coupon image and shows the gift and
 * offset sections only for positive amounts. A null list becomes empty and out-of-range positions
 * give a null item.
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
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 商家详情:优惠券列表
 */
public class CompanyCIndustryAdapter extends Adapter {
	private List<E_Coupon> contactList = new ArrayList<E_Coupon>();
	private LayoutInflater mInflater;
	private E_Coupon model; 
	private boolean _showRating = true;
	
	public CompanyCIndustryAdapter(Context context, List<E_Coupon> data) {
		contactList = data;
		mInflater = LayoutInflater.from(context);
		if (contactList == null)
			contactList = new ArrayList<E_Coupon>();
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
			convertView = mInflater.inflate(R.layout.adp_company_coupon_industry, parent, false);
			vHolder = new ViewHolder(convertView);
		}
		
		model = (E_Coupon) getItem(position);
		
		// Only the first row lacks the top divider, so no line sits above the list.
		if(position==0){
			vHolder.hideView(R.id.div_head);
		}else{
			vHolder.showView(R.id.div_head);
		}
		
		vHolder.setText(R.id.tv_compnay_name, model.company_name);
		vHolder.setText(R.id.tv_distance, DBCommon.model().toKMFormat(model.juli));
		vHolder.Tag = model;
		
		vHolder.setText(R.id.tv_coupon_name, model.coupon_title);
		vHolder.setText(R.id.tv_price_cureent, model.coupon_money+"");
		// Paint flags are replaced by strike-through plus anti-aliasing, marking the original
		// price.
		vHolder.setText(R.id.tv_price, model.coupon_price+"").getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 

		// Blanked before loading so a recycled row never flashes the previous coupon's picture.
		ImageView iv_coupon_image = (ImageView)vHolder.get(R.id.iv_coupon_image);				
		
		vHolder.setText(R.id.tv_sell_count, "已售"+model.sell_num);
		
		//clear cache first
		iv_coupon_image.setImageBitmap(null);
		
		// Uses coupon_img, where the voucher list uses the thumbnail field.
		loadImage(model.coupon_img,position,iv_coupon_image);
		
		// Both optional sections are set on every bind, shown above zero and hidden otherwise,
		// which resets recycled rows.
		if(model.gift_money>0){
			vHolder.setText(R.id.tv_coupon_present, "可获赠"+model.gift_money+"元");
			vHolder.showView(R.id.rl_present_coupon);
		}else{
			vHolder.hideView(R.id.rl_present_coupon);
		}
		
		if(model.can_use_gift_money>0){
			vHolder.setText(R.id.tv_coupon_cu, "可抵扣"+model.can_use_gift_money+"元");
			vHolder.showView(R.id.rl_cu_coupon);

		}else{
			vHolder.hideView(R.id.rl_cu_coupon);
		}				
		
		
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
