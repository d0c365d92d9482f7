/*
 * Shows a member list with user name, phone and a rounded avatar per row. The constructor caches
 * resources, an inflater and a 3 dp corner radius in pixels. getView uses that radius only for the
 * built-in fallback picture. A non-empty head_pic is handed to ImageLoadHelper with its own radius
 * argument.
 */
package com.garbera.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvetro.CornerImage;
import com.ralvetro.ImageLoadHelper;
import com.ralvetro.ViewHolder;
import com.garbera.entityjson.E_Member;
import com.garbera.entityjson.UserInfo;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class FansCashVoucherAdapter extends Adapter {

	private E_Member dataEntity;
	private List<E_Member> berlist = new ArrayList<E_Member>();

	private LayoutInflater mInflater;

	UserInfo info = new UserInfo();
	private CornerImage cImage = new CornerImage();
	private Resources res;
	/**
	 * Corner radius in pixels, computed once from 3 dp in the constructor.
	 */
	private int cornerPx;
	/**
	 * 额度
	 * @param _coContext
	 * @param menber
	 */
	public FansCashVoucherAdapter(Context _coContext,List<E_Member> menber) {

		this.berlist = menber;
		res = _coContext.getResources();
		mInflater = LayoutInflater.from(_coContext);
		cornerPx = dip2px(_coContext, 3);
		if(berlist == null) berlist = new ArrayList<E_Member>();
	
		
		
	}
	@Override
	public int getCount() {
		return berlist.size();
	}

	@Override
	public Object getItem(int position) {
		return (berlist.size()>position && position>=0)?berlist.get(position):null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder vHolder;
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_fans_cashvoucher, arg2,false);
			vHolder = new ViewHolder(convertView);
		}
		
		//获得内容
		this.dataEntity = (E_Member) getItem(position);
		vHolder.Tag = dataEntity;
		vHolder.setText(R.id.adp_fans_username,dataEntity.user_name );
		vHolder.setText(R.id.adp_fans_tel,dataEntity.telephone );
		
		//加载图片
		ImageView iv_fans_image = (ImageView) vHolder.get(R.id.iv_fans_image);

		// A null or empty head_pic falls back to the bundled member_1 drawable. It is rounded in
		// two steps: first its corners by cornerPx, then the round-bitmap pass.
		if(dataEntity.head_pic !=null && !"".equals(dataEntity.head_pic))
		{
			loadImage(dataEntity.head_pic,position,iv_fans_image);
		}else
		{
			Bitmap bmp = BitmapFactory.decodeResource(res,R.drawable.member_1);
	        //根据dp获得圆角值
	        
	        bmp = ImageLoadHelper.toRoundCorner(bmp, cornerPx);
	        
	        //得到圆头像
	        bmp = cImage.toRoundBitmap(bmp, 100);
			iv_fans_image.setImageBitmap(bmp);
		}
		
		//添加tag
		convertView.setTag(vHolder);
		return convertView;
	}


	/*** 
	* 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	*/ 
	public static int dip2px(Context context, float dpValue) 
	{ 
	// Adding 0.5 before the int cast rounds a positive value to the nearest pixel. At density 2.0,
	// 3 dp gives 6.0 + 0.5, which becomes 6. At density 1.5 it gives 4.5 + 0.5, which becomes 5.
	final float scale = context.getResources().getDisplayMetrics().density; 
	return (int) (dpValue * scale + 0.5f); 
	} 

    /**载入图片
     * @param url
     * @param view
     */
    private void loadImage(String url, int position, ImageView view){
		// The position argument is not used; the helper does the rounding, with 8 as its argument.
		ImageLoadHelper.displayRoundAvatar(url, view,8);
	}
}
