/*
 * Feeds a list of coupon history records into rows inflated from adp_mcoupon_item, showing a name,
 * a type label and a money amount per row. The constructor takes the list, getCount and getItem
 * read it by position, and getView reuses a recycled row's holder or builds a new one before
 * filling it.
 */
package com.garbera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvetro.ViewHolder;
import com.garbera.entityjson.E_CustomCouponHistory;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

/**
 *优惠券
 * 
 */

public class CustomCouponHistoryAdapter extends BaseAdapter  {
	private E_CustomCouponHistory dataEntity;
	private List<E_CustomCouponHistory> contactList = new ArrayList<E_CustomCouponHistory>();
	private LayoutInflater mInflater;//获得LayoutInflater

	/**
	 * 初始化
	 * @param context
	 * @param data
	 */
	public CustomCouponHistoryAdapter(Context context, List<E_CustomCouponHistory> data) {
		contactList = data;
		mInflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if(contactList == null) contactList = new ArrayList<E_CustomCouponHistory>();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder vHolder;
		// A recycled row already carries its ViewHolder as its tag; only new rows are inflated.
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_mcoupon_item, arg2,false);
			vHolder = new ViewHolder(convertView);
		}
		
		//获得内容
		this.dataEntity = (E_CustomCouponHistory) getItem(position);
		// Both a real null and the literal text "null" show as an empty name.
		vHolder.setText(R.id.tv_name,(dataEntity.show_name != null && !"null".equals(dataEntity.show_name))?dataEntity.show_name:"" );
		vHolder.setText(R.id.tv_money_lab,dataEntity.TypeShow+":" );
		vHolder.setText(R.id.tv_money,dataEntity.money+"元" );
		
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

		// Out-of-range positions, such as -1 or the list size, yield null rather than an
		// exception.
		return (contactList.size()>position && position>=0)?contactList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	
	

}
