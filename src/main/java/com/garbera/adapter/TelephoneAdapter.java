/*
 * Shows contacts as rows of name and number, taken from parallel lists that setItems swaps in
 * together before refreshing the list. The row count follows the name list, so the number list
 * must hold at least as many entries. Each row's container view is tagged with its position as a
 * string, for example "3" for the fourth row.
 */
package com.garbera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.ralvetro.ViewHolder;
import com.garbera.tech.R;

import java.util.ArrayList;

public class TelephoneAdapter extends BaseAdapter
{
	/**
	 * getCount uses this list's size, so the other lists must be at least this long.
	 */
	private ArrayList<String> mContactsName = new ArrayList<String>();
	private ArrayList<String> mContactsNumber = new ArrayList<String>();
	private ArrayList<Bitmap> mContactsPhonto = new ArrayList<Bitmap>();
	
	Context mContext;
	
	public TelephoneAdapter(Context context)
	{
		mContext = context;
		
	}
	
	@Override
	public int getCount() {
		return mContactsName.size();
	}
	
	/**
	 * The lists are kept by reference, not copied, so later changes to them show up on the next
	 * refresh.
	 */
	public void setItems(ArrayList<String> mContactsName,ArrayList<String> mContactsNumber,ArrayList<Bitmap> mContactsPhonto)
	{
		this.mContactsName = mContactsName;
		this.mContactsNumber = mContactsNumber;
		this.mContactsPhonto = mContactsPhonto;
		this.notifyDataSetChanged();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position, which BaseAdapter still
		// answers with true.
		return false;
	}
	
	@Override
	public Object getItem(int position) {
		// The item is the position itself, boxed as an Integer, not contact data.
		return position;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_telephone, null);
			vHolder = new ViewHolder(convertView);
		}
		
		vHolder.setText(R.id.adp_telName, mContactsName.get(position));
		vHolder.setText(R.id.adp_telNum, mContactsNumber.get(position));
		RelativeLayout tl = (RelativeLayout)vHolder.get(R.id.rl_contains);
		tl.setTag(""+position);
		convertView.setTag(vHolder);
		return convertView;
	}
}
