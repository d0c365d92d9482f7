/*
 * Adapts a list of TelevisionHome categories for a list view in which each row shows the category
 * title above a nested GridView of that category's TelevisionData items. getView builds a
 * TelevisionHomeBaseAdapter for the row's items and wires two clicks. An item in the nested grid
 * opens TelevisionDetailsActivity with that item's fields as extras. The row's lla_gd area opens
 * TelevisionActivity with the title as "index", which that activity matches against its titles to
 * choose the category to list.
 */
package com.garbera.external;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbera.external.service.TelevisionData;
import com.garbera.external.service.TelevisionHome;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

/**电影类展示*/
public class MovieDataBaseAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Holder   holder;
	private Context  mContext; 
	private List<TelevisionHome>   televisionHome =new ArrayList<TelevisionHome>();
	
	
	public MovieDataBaseAdapter(Context c,List<TelevisionHome> televisionHome){
		inflater =  LayoutInflater.from(c);
		mContext =c;
		this.televisionHome =televisionHome;
	}
	
	/**
	 * Caches a row's views in the row's tag, so a recycled row skips the findViewById lookups.
	 */
	public class Holder {
		private GridView griv_data;
		private TextView tv_name;
		private LinearLayout   lla_gd;
	}
	
	public int getCount() {
		return televisionHome.size();
	}
	public Object getItem(int arg0) {
		return televisionHome.get(arg0);
	}
	/**
	 * Always 0; rows are identified only by position.
	 */
	public long getItemId(int arg0) {
		return 0;
	}
	
	public View getView(int postion, View myView, ViewGroup arg2) {
		if (myView == null) {
			myView =  inflater.inflate(R.layout.integration_gridview_bsl, null);

			holder=new Holder();
			holder.tv_name =(TextView) myView.findViewById(R.id.tv_name);
			holder.griv_data = (GridView)myView.findViewById(R.id.griv_data);
			holder.lla_gd = (LinearLayout)myView.findViewById(R.id.lla_gd);
			myView.setTag(holder);
		}
		else 
		{
			holder=(Holder) myView.getTag();
		}
		final TelevisionHome television = televisionHome.get(postion);
		holder.tv_name.setText(television.getTitle());
		
		// A new nested adapter is built on every call, including for recycled rows, so the grid
		// always shows the items of the current position and never those of the row's previous
		// one.
		final TelevisionHomeBaseAdapter  televisionHome =new TelevisionHomeBaseAdapter(mContext, television.getTelevision());
		holder.griv_data.setAdapter(televisionHome);
		
		holder.griv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				// This postion is the index within the nested grid, so it selects from the row's
				// own TelevisionData list and not from televisionHome.
				TelevisionData  televisions =television.getTelevision().get(postion);
				Intent intent=new Intent();
				Bundle  bundle =new Bundle();
				intent.setClass(mContext, TelevisionDetailsActivity.class);
				bundle.putString("ad_local_path", televisions.getAd_path());
				bundle.putString("ad_name", televisions.getAd_name());
				bundle.putString("url", televisions.getFront_cover());
				bundle.putString("ad_exp", televisions.getAd_exp());
				bundle.putString("actor", televisions.getActor());
				bundle.putString("year", televisions.getYear());
				bundle.putString("type", televisions.getType());
				bundle.putString("director", televisions.getDirector());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		
		holder.lla_gd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				Bundle  bundle =new Bundle();
				intent.setClass(mContext, TelevisionActivity.class);
				bundle.putString("index", television.getTitle());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return myView;
	}

}
