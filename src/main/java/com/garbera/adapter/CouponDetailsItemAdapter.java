/*
 * Lists a coupon's code entries, one row per E_CouponDetailsItem, each with a labelled code line
 * and its use status. getView reads each row through getItem, which returns null for positions
 * outside the list.
 */
package com.garbera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvetro.DBCommon;
import com.ralvetro.ViewHolder;
import com.garbera.entityjson.E_CouponDetailsItem;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class CouponDetailsItemAdapter extends BaseAdapter{
	private List<E_CouponDetailsItem> contactList = new ArrayList<E_CouponDetailsItem>();
	private LayoutInflater mInflater;
	/**
	 * Overwritten on every getView call, so it holds only the most recently bound item.
	 */
	private E_CouponDetailsItem dataEntity;

	public CouponDetailsItemAdapter(Context context, List<E_CouponDetailsItem> data) {
		contactList = data;
		mInflater = LayoutInflater.from(context);

		// A null list becomes an empty one, so getCount returns 0.
		if (contactList == null) {
			contactList = new ArrayList<E_CouponDetailsItem>();
		}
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
			// A reused row gives back its holder from its tag; otherwise a new row and holder are
			// created.
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_coupon_details_item,
					parent, false);
			vHolder = new ViewHolder(convertView);
		}
		dataEntity = (E_CouponDetailsItem) getItem(position);
		vHolder.Tag = dataEntity;
		StringBuffer name = new StringBuffer();
		// Row text is a fixed label, the item's index, a separator, and coupon_num passed through
		// DBCommon's striongAddSplit with a space and 4.
		name.append("验证码").append(dataEntity.index)
		.append(" :  ").append(DBCommon.model().striongAddSplit(dataEntity.coupon_num, " ", 4));

		vHolder.setText(R.id.tv_coupon_name, name.toString());
		// Appending "" turns use_status into a string for setText.
		vHolder.setText(R.id.tv_use_status, dataEntity.use_status+"");

		convertView.setTag(vHolder);
		return convertView;
	}

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a negative position or one at or past the size, instead of throwing.
		return contactList.size()>position&&position>=0?contactList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
