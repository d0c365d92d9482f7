/*
 * Fills rows of adp_mcoupon_item with a company name and a coupon amount for each cash voucher
 * history record. The constructor supplies the list, getCount and getItem read it by position, and
 * getView fills a recycled or new row.
 */
package com.garbera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvetro.ViewHolder;
import com.garbera.entityjson.E_CashVoucherHistory;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

/**
 *优惠券
 * 
 */

public class MCouponAdapter extends BaseAdapter  {
	private E_CashVoucherHistory dataEntity;
	private List<E_CashVoucherHistory> contactList = new ArrayList<E_CashVoucherHistory>();
	private LayoutInflater mInflater;//获得LayoutInflater

	/**
	 * 初始化
	 * @param context
	 * @param data
	 */
	public MCouponAdapter(Context context, List<E_CashVoucherHistory> data) {
		contactList = data;
		mInflater = LayoutInflater.from(context);
		// A null list is swapped for an empty one, so getCount can return 0.
		if(contactList == null) contactList = new ArrayList<E_CashVoucherHistory>();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder vHolder;
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_mcoupon_item, arg2,false);
			vHolder = new ViewHolder(convertView);
		}
		
		//获得内容
		this.dataEntity = (E_CashVoucherHistory) getItem(position);
		// Missing names, whether null or the text "null", display as empty.
		vHolder.setText(R.id.tv_name,(dataEntity.company_name != null && !"null".equals(dataEntity.company_name))?dataEntity.company_name:"" );
		// The amount is shown with 元 appended directly after it.
		vHolder.setText(R.id.tv_money,dataEntity.coupon_money+"元" );
		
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

		// Returns null when the position is negative or not below the list size.
		return (contactList.size()>position && position>=0)?contactList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	
	

}
