/*
 * Fills each list row with one TelevisionData item: its cover image, name, description and a
 * five-star rating row. getView inflates the row layout only for a new view and caches its child
 * views in a Holder stored as the view's tag, then rebinds the data on every call. The row's play
 * area carries the item as its tag, and the shared listener from setOnBtnClickListener if one was
 * set, so the listener can read which item was tapped.
 */
package com.garbera.external;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetro.ImageLoadHelper;
import com.garbera.external.service.DataWith;
import com.garbera.external.service.TelevisionData;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class TelevisionBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<TelevisionData> mtelevision = new ArrayList<TelevisionData>();
	private View.OnClickListener itemBtnListener;
	private Holder holder;
	
	/**
	 * The caller's list replaces the field's initial empty list, and rows read from it by
	 * position.
	 */
	public TelevisionBaseAdapter(Context context, List<TelevisionData> mtelevision) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.mtelevision = mtelevision;
	}

	@Override
	public int getCount() {
		return mtelevision.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setOnBtnClickListener(View.OnClickListener l){
		itemBtnListener=l;
	}

	public class Holder{
		private ImageView imgV_icon,imgV_A,imgV_B,imgV_C,imgV_D,imgV_E;
		private TextView tv_name,tv_content;
		private LinearLayout lla_stores;
		/**
		 * The array is built while the five named fields are still null, so getView fills its
		 * slots directly through the parallel id array and leaves the named fields unset.
		 */
		private ImageView[] imageView={imgV_A,imgV_B,imgV_C,imgV_D,imgV_E};
		private int id[]={R.id.imgV_stars_a,R.id.imgV_stars_b,R.id.imgV_stars_c,R.id.imgV_stars_d,R.id.imgV_stars_e};
	}
	
	@Override
	public View getView(int position, View myView, ViewGroup parent) {

		if (myView == null) {
			myView = inflater.inflate(R.layout.adapter_television, null);
			holder = new Holder();

			holder.imgV_icon = (ImageView) myView.findViewById(R.id.imgV_television_ionc);
			holder.tv_name = (TextView) myView.findViewById(R.id.tv_television_name);
			holder.tv_content = (TextView) myView.findViewById(R.id.tv_television_content);
			holder.lla_stores = (LinearLayout) myView.findViewById(R.id.lla_television_play);
			for (int i = 0; i < holder.imageView.length; i++) {
				holder.imageView[i] = (ImageView) myView.findViewById(holder.id[i]);
			}
			
			myView.setTag(holder);
		}else{
			holder = (Holder) myView.getTag();
		}

		TelevisionData television = mtelevision.get(position);
		holder.imgV_icon.setScaleType(ImageView.ScaleType.CENTER);
		ImageLoadHelper.loadImageDynamic(television.getFront_cover(), holder.imgV_icon);
		holder.tv_name.setText(television.getAd_name());
		holder.tv_content.setText(television.getAd_exp());
		double quantity=DataWith.TheStar(television.getPoint());
		// k is the number of whole stars. For a quantity of 3.5, k is 3, so stars 0 to 2 get the
		// full drawable and stars 3 and 4 get the empty one.
		int k=(int) (quantity / 1.0);
		for (int i = 0; i < holder.imageView.length; i++) {
			if(i<k){
				holder.imageView[i].setImageResource(R.drawable.tool_stars_a);
			}else{
				holder.imageView[i].setImageResource(R.drawable.tool_stars_b);
			}
		}
		 // Any fractional part turns star k into the partial drawable. For 3.5, star 3 changes
		 // from empty to partial.
		 double judge=quantity%1.0;
		 if(judge!=0.0){
			 holder.imageView[k].setImageResource(R.drawable.tool_stars_c);
		 }
		
		holder.lla_stores.setTag(television);
		if(itemBtnListener!=null)
		holder.lla_stores.setOnClickListener(itemBtnListener);
		return myView;
	}
	

}
