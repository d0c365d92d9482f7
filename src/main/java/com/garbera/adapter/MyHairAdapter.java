/*
 * Binds a list of E_HairImage records to rows inflated from adp_hair_selected, reusing recycled
 * rows through a ViewHolder kept as the row view's tag. Each bind writes text into tv_hair_zan and
 * starts an asynchronous display of the record's image into the product image view, after clearing
 * whatever bitmap the recycled view held. setShowRating only stores a flag on the adapter.
 */
package com.garbera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvetro.ImageLoadHelper;
import com.ralvetro.ViewHolder;
import com.garbera.entityjson.E_HairImage;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class MyHairAdapter extends Adapter {
    private List<E_HairImage>   hairlist = new ArrayList<E_HairImage>();
    private LayoutInflater      mInflater;
    private E_HairImage         dataEntity;
    private boolean             _showRating = true;

    /**
     * A null list becomes an empty one so size-based calls never fail; a non-null list is used by
     * reference.
     */
    public MyHairAdapter(Context _coContext,List<E_HairImage> hair) {
        this.hairlist = hair;
        this.mInflater = LayoutInflater.from(_coContext);
        if(hairlist == null){
            this.hairlist = new ArrayList<E_HairImage>();
        }
    }
    public void setShowRating(boolean show){
        this._showRating = show;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hairlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null; getView reads fields from the result directly, so it
        // must only be called for valid positions.
        return hairlist.size()>position && position>=0?hairlist.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if (convertView != null) {
            vHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.adp_hair_selected, parent, false);
            vHolder = new ViewHolder(convertView);
        }
        dataEntity = (E_HairImage) getItem(position);
        vHolder.Tag = dataEntity;

        vHolder.setText(R.id.tv_hair_zan,dataEntity.create_time+"");
        // The second write to tv_hair_zan is the one that stays visible; concatenating with ""
        // turns the value into its string form.
        vHolder.setText(R.id.tv_hair_zan, dataEntity.like+"");
			
        ImageView hair_img = (ImageView) vHolder.get(R.id.iv_product_image);
        // Clearing before the load keeps a recycled row from showing the previous image until the
        // new one arrives.
        hair_img.setImageBitmap(null);
        // The record is attached to the image view itself, separate from the holder's Tag.
        hair_img.setTag(dataEntity);
		
        loadImage(dataEntity.image, position, hair_img);
			
        // Saved on each bind so a recycled view can hand back its holder.
        convertView.setTag(vHolder);
        
        return convertView;
    }

    private void loadImage(String url, int position, ImageView view) {
        ImageLoadHelper.displayImage(url, view);
    }

}
