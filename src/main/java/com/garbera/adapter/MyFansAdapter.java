/*
 * Binds a list of E_Member records to rows inflated from adp_my_fans, reusing recycled row views
 * through a ViewHolder kept as each row view's tag. For each row getView shows a sex icon for
 * codes "1" and "2" and hides it for anything else, then fills in name, province and city. The
 * avatar is either loaded from head_pic as a round image or, when head_pic is null or empty, built
 * from a local drawable that is rounded in two steps. The corner radius for that default image is
 * worked out once in the constructor from the screen density via dip2px.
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
import android.widget.TextView;

import com.ralvetro.CornerImage;
import com.ralvetro.ImageLoadHelper;
import com.ralvetro.ViewHolder;
import com.garbera.entityjson.E_Member;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class MyFansAdapter extends Adapter {
	private List<E_Member> 		berlist = new ArrayList<E_Member>();
	private Resources 			res;
	private LayoutInflater 		mInflater;
	private E_Member 			dataEntity;	
	private CornerImage 		cImage = new CornerImage();
	private int 				cornerPx;
	TextView 					fans_city;
	TextView 					fans_constellation;
	TextView 					fans_name;
	TextView 					fans_province;
	TextView 					fans_sex;
	View 						fans_v;

	/**
	 * A null list is replaced by an empty one, so getCount and getView never dereference null; a
	 * non-null list is kept by reference, not copied.
	 */
	public MyFansAdapter(Context _coContext,List<E_Member> menber) {
		this.berlist = menber;
		this.res = _coContext.getResources();		
		this.mInflater = LayoutInflater.from(_coContext);
		// 3 dp converted once here so every default avatar uses the same pixel radius for the
		// device.
		this.cornerPx = dip2px(_coContext,3);
		if(berlist == null){
			this.berlist = new ArrayList<E_Member>();
		}    	
	}

	@Override
	public int getCount() {
		return berlist.size();
	}

	@Override
	public Object getItem(int position) {	
		// Positions outside 0..size-1 give null instead of throwing; getView uses the result
		// without a null check, so it relies on being asked only for valid positions.
		return berlist.size()>position && position>=0?berlist.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView != null) {
			// A recycled row already carries the holder that was stored on it at the end of its
			// previous bind.
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_my_fans,parent, false);
			vHolder = new ViewHolder(convertView);
		}
		dataEntity = (E_Member) getItem(position);
		vHolder.Tag = dataEntity;

        //性别
        ImageView menber_img = (ImageView) vHolder.get(R.id.iv_fans_sex);
        // Only "1" and "2" select an icon; null or any other value hides it, and the icon is shown
        // again explicitly because a recycled row may have had it hidden.
        if("1".equals(dataEntity.sex)){
            menber_img.setBackgroundResource(R.drawable.fans_man);
            vHolder.showView(R.id.iv_fans_sex);
        }else if("2".equals(dataEntity.sex)){
            menber_img.setBackgroundResource(R.drawable.member_woman);
            vHolder.showView(R.id.iv_fans_sex);
        }else{
            vHolder.hideView(R.id.iv_fans_sex);
        }

        vHolder.setText(R.id.tv_fans_name, dataEntity.user_name);
        vHolder.setText(R.id.tv_fans_province,dataEntity.province);
        vHolder.setText(R.id.tv_fans_city,dataEntity.city);

        ImageView iv_fans_image = (ImageView) vHolder.get(R.id.iv_fans_image);
        // Cleared first so a recycled row does not keep the previous member's picture while the
        // new one loads.
        iv_fans_image.setImageBitmap(null);
        if(dataEntity.head_pic != null &&!"".equals(dataEntity.head_pic)){
        	loadImage(dataEntity.head_pic, position, iv_fans_image);
        }else{
        	// Fallback path: the bundled drawable is decoded, rounded at cornerPx, then passed
        	// through toRoundBitmap with 100.
        	Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.member_1);
        	bmp = ImageLoadHelper.toRoundCorner(bmp,cornerPx);
		    bmp = cImage.toRoundBitmap(bmp, 100);
        	iv_fans_image.setImageBitmap(bmp);
        }
			
		// Stored on every bind so the next recycle of this view finds its holder in getView.
		convertView.setTag(vHolder);
		return convertView;
	}
	/**
	 * Rounds dp to the nearest pixel: at density 2.0, 3 dp gives 3*2+0.5 = 6.5, truncated to 6; at
	 * density 1.5 it gives 5.0, so 5.
	 */
	public static int dip2px(Context context, float dpValue){   
	    final float scale = context.getResources().getDisplayMetrics().density;   
	    return (int) (dpValue * scale + 0.5f);   
	}
	private void loadImage(String url, int position, ImageView view) {	
		// position is not used; the avatar is displayed round with the value 8 passed through.
		ImageLoadHelper.displayRoundAvatar(url, view, 8);
	}	
	

}
