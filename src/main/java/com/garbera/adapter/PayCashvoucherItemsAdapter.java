/*
 * Lists coupons for a quick-order payment as rows with a price label and a checkbox, and tracks
 * which coupons are chosen. In single-choice mode (sigleCheck true, the default), setIsCheck
 * stores the picked item and its coupon_num. getView then rewrites each drawn row's isCheck by
 * comparing its coupon_num with that stored number. In multi-choice mode, setIsCheck only sets the
 * item's own flag and getView shows it as is. getCheckList reads the result back from whichever
 * state the mode uses.
 */
package com.garbera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.ralvetro.ViewHolder;
import com.garbera.entityjson.E_PayQuickOrderCoupon;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class PayCashvoucherItemsAdapter extends BaseAdapter {
	private List<E_PayQuickOrderCoupon> contactList = new ArrayList<E_PayQuickOrderCoupon>();
	private LayoutInflater mInflater;
	private E_PayQuickOrderCoupon dataEntity;

	public boolean sigleCheck = true;
	private String currentCheckItem="";
	/**
	 * Holds the item last passed to setIsCheck in single-choice mode; getCheckList returns it as
	 * the only element of its list.
	 */
	private E_PayQuickOrderCoupon checkItem=null;//可选中一个

	public PayCashvoucherItemsAdapter(Context context,List<E_PayQuickOrderCoupon> data) {
		contactList = data;
		mInflater = LayoutInflater.from(context);
		if (contactList ==null) {
			contactList =new ArrayList<E_PayQuickOrderCoupon>();
		}
	}

	public void setIsCheck(int position) {
		E_PayQuickOrderCoupon item = (E_PayQuickOrderCoupon) getItem(position);
		if (!sigleCheck) {
			// In multi-choice mode this method only ever sets the flag; it never clears it.
			item.isCheck = true;
		} else {
			checkItem =item;//存当前选中项，只可 选中一项
			currentCheckItem = item.coupon_num;
		}
		notifyDataSetChanged();
	}

	public List<E_PayQuickOrderCoupon> getCheckList() {
		List<E_PayQuickOrderCoupon> list = null;

		// A null or empty coupon list yields null rather than an empty list, in either mode.
		if (this.contactList == null || this.contactList.size() < 1) {
			return null;
		}
		list = new ArrayList<E_PayQuickOrderCoupon>();
		if (sigleCheck) {
			list.add(checkItem);
		} else {
			for (int i = 0; i < this.contactList.size(); i++) {
				E_PayQuickOrderCoupon array_element = this.contactList.get(i);
				if (array_element.isCheck)
					list.add(array_element);
			}
		}
		return list;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, final View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		View view = null;

		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		} else {
			view = mInflater.inflate(R.layout.adp_pay_cash_voucher_item, parent, false);
			vHolder = new ViewHolder(view);
		}
		dataEntity = (E_PayQuickOrderCoupon) getItem(position);
		vHolder.setText(R.id.tv_name, dataEntity.coupon_price+"元1张");
		CheckBox cb = (CheckBox) vHolder.get(R.id.cb_coupon_use);
		
		if (sigleCheck) {
			// Rows are matched by coupon_num, so two coupons with the same number would both show
			// as checked; the entity's isCheck is overwritten to agree with the checkbox.
			if (currentCheckItem != null&&currentCheckItem.equals(dataEntity.coupon_num)) {
				cb.setChecked(true);
				dataEntity.isCheck=true;
			} else {
				cb.setChecked(false);
				dataEntity.isCheck=false;
			}
		}else{
			cb.setChecked(dataEntity.isCheck);
		}
		view.setTag(vHolder);
		return view;
	}

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Object getItem(int position) {

		// Out-of-range positions, such as -1 or a position equal to getCount(), return null
		// instead of throwing.
		return (contactList.size()> position&&position>=0)?contactList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
