/*
 * Binds a list of E_MyOrderList records to rows inflated from adp_my_order_item, reusing recycled
 * rows through a ViewHolder kept as the view's tag. Each bind hides the top divider on the first
 * row, fills title, state, quantity and price, and starts loading the coupon image after clearing
 * the old bitmap.
 */
package com.garbera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvetro.ImageLoadHelper;
import com.ralvetro.ViewHolder;
import com.garbera.entityjson.E_MyOrderList;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends Adapter {
	private List<E_MyOrderList> 	contactList = new ArrayList<E_MyOrderList>();
	private LayoutInflater 		mInflater;
	private E_MyOrderList 			dataEntity;	
	
	/**
	 * A null list is swapped for an empty one; otherwise the caller's list is used directly.
	 */
	public MyOrderAdapter(Context context,List<E_MyOrderList> data) {
		this.contactList = data;
		this.mInflater = LayoutInflater.from(context);
		if(contactList == null){
			this.contactList = new ArrayList<E_MyOrderList>();
		}    	
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Object getItem(int position) {	
		// Out-of-range positions return null, which getView does not check for.
		return contactList.size()>position && position>=0?contactList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}	
	private void loadImage(String url, int position, ImageView view) {
		ImageLoadHelper.displayImage(url, view);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_my_order_item,parent, false);
			vHolder = new ViewHolder(convertView);
		}
		dataEntity = (E_MyOrderList) getItem(position);
		// No divider above the first row; showing it in the else branch undoes a hide left on a
		// recycled view.
		if(position==0){
			vHolder.hideView(R.id.div_head);
		}
		else{
			vHolder.showView(R.id.div_head);
		}
		vHolder.Tag = dataEntity;
		vHolder.setText(R.id.tv_product_name,dataEntity.coupon_title);
		vHolder.setText(R.id.tv_order_state,dataEntity.order_state);
		// The amount follows a fixed label and a multiplication sign, e.g. amount 3 ends in "×3".
		vHolder.setText(R.id.tv_num,"数量:×"+dataEntity.coupon_amount);
		// A currency suffix is appended to the money value.
		vHolder.setText(R.id.tv_price,dataEntity.money+"元");	
        ImageView iv_coupon_image = (ImageView) vHolder.get(R.id.iv_product_image);
        // Cleared so a recycled row does not show the previous coupon image during the load.
        iv_coupon_image.setImageBitmap(null);
        loadImage(dataEntity.coupon_img,position,iv_coupon_image);

		convertView.setTag(vHolder);
		return convertView;
	}
}
