/*
 * Feeds a grid of area cells, one per entry in the list it is given, each cell showing that
 * entry's AddName. The owning code sets FatherEntity before the grid draws, and getView stamps
 * that parent onto every item it renders. A null list becomes empty, so getCount returns 0.
 */
package com.garbera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvetro.ViewHolder;
import com.garbera.entityjson.E_Area;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class AreaGridAdapter extends BaseAdapter {
	private List<E_Area> contactList = new ArrayList<E_Area>();
	private LayoutInflater mInflater;
	private int itemHeight = 0;
	private E_Area dataEntity;
	/**
	 * Parent area assigned by the caller after construction; getView copies it into each rendered
	 * item's UnionItem.
	 */
	public E_Area FatherEntity;
	
	public AreaGridAdapter(Context context, List<E_Area> data) {
		contactList = data;
		mInflater = LayoutInflater.from(context);
		if (contactList == null)
			contactList = new ArrayList<E_Area>();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}	

	public void setScreenWidth(int width){
		// The width is divided by the fixed ratio and truncated, e.g. 1080 gives 205.
		this.itemHeight = (int) (width/5.2554746f);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_area_item, parent, false);
			vHolder = new ViewHolder(convertView);
		}
		
		dataEntity = (E_Area) getItem(position);
		dataEntity.UnionItem = FatherEntity;
		vHolder.Tag = dataEntity;
		
		vHolder.setText(R.id.tv_area, dataEntity.AddName);
		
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
