/*
 * Renders each entry of a list as a text cell whose style depends on the type string given at
 * construction. With "1" the cell gets a button background. Any other value draws fixed-size tabs
 * and highlights the tab whose text equals ArraySave.getTypes(). TelevisionActivity passes "2" and
 * invalidates this adapter after changing the saved type, so the highlight moves to the new tab.
 */
package com.garbera.external;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbera.external.service.ArraySave;
import com.garbera.external.service.TvHelper;
import com.garbera.tech.R;

import java.util.ArrayList;

public class MovieTitleBaseAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Holder   holder;
	private Context  mContext; 
	private ArrayList list =new ArrayList();
	private String  type;
	
	public MovieTitleBaseAdapter(Context c,ArrayList list,String  type){
		inflater =  LayoutInflater.from(c);
		mContext =c;
		this.list =list;
		this.type =type;
	}
	
	public class Holder {
		private TextView  tv_name;
	}
	
	public int getCount() {
		return list.size();
	}
	public Object getItem(int arg0) {
		return list.get(arg0);
	}
	public long getItemId(int arg0) {
		return 0;
	}
	
	public View getView(int postion, View myView, ViewGroup arg2) {
		if (myView == null) {
			myView =  inflater.inflate(R.layout.integration_gridview_asl, null);

			holder=new Holder();
			holder.tv_name= (TextView)myView.findViewById(R.id.tv_name);
			myView.setTag(holder);
		}
		else 
		{
			holder=(Holder) myView.getTag();
		}
		
		holder.tv_name.setText(list.get(postion).toString());
		if(type.equals("1"))
		{
			holder.tv_name.setBackgroundResource(R.drawable.btn_movie_title);
		}else{
			// Background, size and color are set on every call, so a recycled tab loses an earlier
			// highlight before the check below applies it again.
			holder.tv_name.setBackgroundColor(mContext.getResources().getColor(R.color.qublic_ayc));
			holder.tv_name.setTextSize(17);
			// Fixed 55 by 40 dp cell, converted to pixels through TvHelper.
			holder.tv_name.setLayoutParams(new LinearLayout.LayoutParams(
					(int)TvHelper.convertDpToPixel(55, mContext),
				   (int) TvHelper.convertDpToPixel(40, mContext)));
			
			if(ArraySave.getTypes().equals(list.get(postion).toString()))
			{
				holder.tv_name.setTextColor(0xffe6197e);
				holder.tv_name.setBackgroundResource(R.drawable.television_title);
			}else{
				holder.tv_name.setTextColor(0xff505050);
			}
		}
		
		return myView;
	}

}
