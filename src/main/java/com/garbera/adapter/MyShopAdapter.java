/*
 * Binds a list of E_Shop records to rows inflated from adp_my_shop, reusing recycled views through
 * a ViewHolder stored as the view's tag. Each bind records the row's E_Shop on the holder and
 * looks up the product image view.
 */
package com.garbera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvetro.ViewHolder;
import com.garbera.entityjson.E_Shop;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class MyShopAdapter extends BaseAdapter {
	List<E_Shop> 		listshop = new ArrayList<E_Shop>();
	private LayoutInflater 		mInflater;
	private E_Shop 				dataEntity;	
	/**
	 * The list is not null-checked here, so a null list makes getCount throw; it is kept by
	 * reference.
	 */
	public MyShopAdapter(List<E_Shop> listshop, Context _context) {
		this.listshop = listshop;
		this.mInflater = LayoutInflater.from(_context);
	}

	@Override
	public int getCount() {
		return listshop.size();
	}

	@Override
	public Object getItem(int position) {	
		// Positions outside the list return null instead of throwing.
		return listshop.size()>position && position>=0?listshop.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_my_shop,parent, false);
			vHolder = new ViewHolder(convertView);
		}
		dataEntity = (E_Shop) getItem(position);
		vHolder.Tag = dataEntity;
        ImageView view = (ImageView) vHolder.get(R.id.iv_product_image);
		// Stored on each bind so recycled views can return their holder.
		convertView.setTag(vHolder);
		return convertView;
	}

}
