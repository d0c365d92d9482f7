/*
 * Shows cash-voucher history rows, each giving the record's company name and amount in 元, with the
 * record's id attached to the row's present button. Rows reuse their ViewHolder; a null list
 * becomes empty, getItem returns null out of range and every item id is 0.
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

/***
 * 现金券历史记录
 */
public class CashVoucherHistoryAdapter extends BaseAdapter {
	private List<E_CashVoucherHistory> contactList = new ArrayList<E_CashVoucherHistory>();
	private LayoutInflater mInflater;
	private E_CashVoucherHistory dataEntity; 

	public CashVoucherHistoryAdapter(Context context, List<E_CashVoucherHistory> data) {
		contactList = data;
		mInflater = LayoutInflater.from(context);
		if (contactList == null)
			contactList = new ArrayList<E_CashVoucherHistory>();
	}	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}	

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_cash_voucher_history_item, parent, false);
			vHolder = new ViewHolder(convertView);
		}
		
		dataEntity = (E_CashVoucherHistory) getItem(position);
		
		vHolder.Tag = dataEntity;
		
		vHolder.setText(R.id.tv_company_name, dataEntity.company_name);
		vHolder.setText(R.id.tv_price, dataEntity.coupon_money+"元");
		
		// The id rides on the button view itself, so code reading that button's tag gets the
		// record without needing the row position.
		vHolder.get(R.id.btn_present).setTag(Integer.valueOf(dataEntity.id));
		
		// Newly inflated rows receive their tag only here; recycled rows already had it.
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
