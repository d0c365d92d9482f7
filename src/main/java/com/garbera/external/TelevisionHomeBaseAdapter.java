/*
 * Binds a list of TelevisionData items to grid cells, one item per position: each cell shows the
 * item's ad name and loads its front cover into the icon view through ImageLoadHelper. A cell's
 * Holder is kept in the view's tag, so the two child views are looked up only when a cell is first
 * inflated and are reused when the view is recycled.
 */
package com.garbera.external;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetro.ImageLoadHelper;
import com.garbera.external.service.TelevisionData;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class TelevisionHomeBaseAdapter extends BaseAdapter {
	private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
	/**
	 * Reassigned on every getView call, so it only refers to the cell being bound in that call.
	 */
	private Holder holder;
	private List<TelevisionData> mtelevision = new ArrayList<TelevisionData>();
	private Context mContext;

	/** 构造函数 */
	public TelevisionHomeBaseAdapter(Context c, List<TelevisionData> mtelevision) {
		inflater = LayoutInflater.from(c);
		this.mContext = c;
		// The caller's list is kept by reference, so count and items are read from it at bind
		// time.
		this.mtelevision = mtelevision;
	}

	public int getCount() {
		return mtelevision.size();

	}

	public Object getItem(int position) {
		return mtelevision.get(position);
	}

	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	public View getView(int position, View myView, ViewGroup parent) {
		// A null view means a new cell: inflate it, find its children once and store the Holder as
		// the tag; otherwise reuse the stored Holder.
		if (myView == null) {
			myView = inflater.inflate(R.layout.integration_gridview_csl, null);
			holder = new Holder();
			holder.tv_name = (TextView) myView.findViewById(R.id.tv_name);
			holder.imgV_iocn = (ImageView) myView.findViewById(R.id.imgV_iocn);
			myView.setTag(holder);
		}else {
			holder = (Holder) myView.getTag();
		}
		final TelevisionData mTelevisionData = mtelevision.get(position);
		holder.tv_name.setText(mTelevisionData.getAd_name());
		holder.imgV_iocn.setScaleType(ImageView.ScaleType.CENTER);
		ImageLoadHelper.loadImageDynamic(mTelevisionData.getFront_cover(), holder.imgV_iocn);
		return myView;
	}

	public class Holder {
		private TextView tv_name;
		private ImageView imgV_iocn;
	}
}
