/*
 * Expandable list of areas where each group row is one E_Area and its single child row holds a
 * GridView of that area's sub-areas. Group rows show the name and an up or down arrow that tracks
 * expansion. Binding a child queries B_Area for the areas whose father is the group's AddID, puts
 * a "全城" entry first and binds a fresh AreaGridAdapter whose FatherEntity is the group item.
 */
package com.garbera.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralvetro.ViewHolder;
import com.garbera.data.B_Area;
import com.garbera.entityjson.E_Area;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class AreaListExpend extends BaseExpandableListAdapter {
	
	private Context _context;
	private List<E_Area> contactList;
	private LayoutInflater mInflater;
	private B_Area bArea ;
	
	public AreaListExpend(Context context, List<E_Area> data) {
		contactList = new ArrayList<E_Area>();
		contactList = data;
		_context = context;
		mInflater = LayoutInflater.from(context);
		if (contactList == null)
			contactList = new ArrayList<E_Area>();

		bArea = new B_Area(context);
	}

	@Override
	public int getGroupCount() {
		return contactList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the grid, which is why getChild yields null.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return contactList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_area_city, parent, false);
			vHolder = new ViewHolder(convertView);
			convertView.setTag(vHolder);
		}

		E_Area item = (E_Area) getGroup(groupPosition);
		vHolder.Tag = item;

		ImageView iv_mark = (ImageView) vHolder.get(R.id.iv_mark);		
		// Set on every bind, because a recycled row may come from a group in the other state.
		if (isExpanded) {
			iv_mark.setImageResource(R.drawable.i_city02_up);
		} else {
			iv_mark.setImageResource(R.drawable.i_city02_down);
		}
		
		vHolder.setText(R.id.tv_city, item.AddName);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		E_Area item = (E_Area) getGroup(groupPosition);
		ViewHolder vHolder;
		List<E_Area> aList ;
		// The sub-area list is queried again on every bind, for new and recycled rows alike.
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
			aList = bArea.selectAreaListByFather(item.AddID);
		} else {
			convertView = mInflater.inflate(R.layout.adp_area_city_child, parent, false);
			vHolder = new ViewHolder(convertView);
			convertView.setTag(vHolder);
			aList = bArea.selectAreaListByFather(item.AddID);
		}
		
		GridView gv_area = (GridView)vHolder.get(R.id.gv_area);	
		// A color of 0 is fully transparent, so tapped cells draw no selector highlight.
		gv_area.setSelector(new ColorDrawable(0));
		
		// A null query result becomes an empty list, so the grid still holds at least the "全城"
		// cell.
		if(aList==null)	aList = new ArrayList<E_Area>();
		// The extra first cell is built from the group's JSON, then given the fixed label and the
		// group's own AddID, so it stands for the parent area itself.
		E_Area fItem = new E_Area(item.getJson());
		fItem.AddName="全城";
		fItem.AddID = item.AddID;
		aList.add(0, fItem);
		AreaGridAdapter areaAdpater = new AreaGridAdapter(_context, aList);		
		areaAdpater.FatherEntity = item;		
		gv_area.setAdapter(areaAdpater);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
}
