/*
 * Shows recommended stores as rows of a name and a picture from adp_store_famous_item. The caller
 * may call setScreenWidth before rows are drawn. getView then forces each picture's height to a
 * fixed fraction of that width; otherwise it leaves the layout height alone.
 */
package com.garbera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvetro.ImageLoadHelper;
import com.ralvetro.ViewHolder;
import com.garbera.entityjson.E_StoreFamous;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class HomeStoreFamousAdapter extends BaseAdapter  {
	
	private E_StoreFamous dataEntity;
	private List<E_StoreFamous> contactList = new ArrayList<E_StoreFamous>();
	private LayoutInflater mInflater;//获得LayoutInflater
   /**
    * Zero means no height override; only setScreenWidth changes it.
    */
   private int itemHeight = 0;
	/**
	 * 推荐商家首页
	 * @param context
	 * @param data
	 */
	public HomeStoreFamousAdapter(Context context, List<E_StoreFamous> data) {
		contactList = data;
		mInflater = LayoutInflater.from(context);
		if(contactList == null) contactList = new ArrayList<E_StoreFamous>();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder vHolder;
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_store_famous_item, arg2,false);
			vHolder = new ViewHolder(convertView);
		}
		
		//获得内容
		this.dataEntity = (E_StoreFamous) getItem(position);
		vHolder.Tag = dataEntity;
		
		//填充数据
		vHolder.setText(R.id.tv_name,dataEntity.ad_name );
		//加载图片
		ImageView iv_store_img = (ImageView) vHolder.get(R.id.iv_store_img);
		// Clears the previous picture of a recycled row before the new URL loads.
		iv_store_img.setImageBitmap(null);

		loadImage(dataEntity.ad_url,position,iv_store_img);

		//设置高度
		if(itemHeight>0){
			// This runs only after setScreenWidth has given a positive height. The same view's
			// layout params are edited and then reassigned so that the new height takes effect.
			ViewGroup.LayoutParams lp = iv_store_img.getLayoutParams();
			lp.height = itemHeight;
			iv_store_img.setLayoutParams(lp);
		}

		//添加tag
		convertView.setTag(vHolder);
		return convertView;
	}

	@Override
	public int getCount() {
		
		return contactList.size();
	}

	@Override
	public Object getItem(int position) {

		return (contactList.size()>position && position>=0)?contactList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	/**载入图片
	 * @param url
	 * @param view
	 */
	private void loadImage(String url, int position, ImageView view){
		ImageLoadHelper.displayImage(url, view);
	}

	/**
	 * 设置图片显示的高宽比
	 * @param width
	 */
	public void setScreenWidth(int width){

		// Truncates width / 5.2554746. A 500 px width gives about 95.14, so rows get 95 px; widths
		// of 5 or less give 0 and switch the override off.
		this.itemHeight = (int) (width / 5.2554746f);
	}

	
	
}
