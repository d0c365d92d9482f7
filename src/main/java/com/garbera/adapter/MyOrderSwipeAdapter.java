/*
 * Shows a list of E_MyOrderList records as order rows that can be swiped open to reveal a delete
 * button. Row content is bound the same way as a plain order list: divider hidden on the first
 * row, title, state, quantity, price and coupon image. While CanDel is true each SwipeLayout is
 * enabled and shares sListener, which keeps _currentSwipeLayout on the single open row and closes
 * the previous one when another opens. openSwipeItem stores a position opened once on its next
 * bind, and each delete button carries its row position for the listener set via setDelListener.
 */
package com.garbera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.control.swipe.SwipeLayout;
import com.ralvetro.ImageLoadHelper;
import com.ralvetro.ViewHolder;
import com.garbera.entityjson.E_MyOrderList;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrderSwipeAdapter extends Adapter {
	private List<E_MyOrderList> 	contactList = new ArrayList<E_MyOrderList>();
	private LayoutInflater 			mInflater;
	private E_MyOrderList 			dataEntity;	
	/**
	 * Checked during getView, so callers must rebind after changing it.
	 */
	public  boolean 				CanDel 				= false;
	/**
	 * The open row's layout, or null; set and cleared by sListener.
	 */
	private SwipeLayout 			_currentSwipeLayout;
	/**
	 * -1 means no row is waiting to be opened.
	 */
	private int 					openItemPosition 	=-1;
	private View.OnClickListener 	_delListener;
	
	public MyOrderSwipeAdapter(Context context,List<E_MyOrderList> data) {
		this.contactList = data;
		this.mInflater = LayoutInflater.from(context);
		if(contactList == null){
			this.contactList = new ArrayList<E_MyOrderList>();
		}    	
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Object getItem(int position) {	
		// Returns null rather than throwing for positions outside the list.
		return contactList.size()>position && position>=0?contactList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}	
	private void loadImage(String url, int position, ImageView view) {
		ImageLoadHelper.displayImage(url, view);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_my_order_swipe_item,parent, false);
			vHolder = new ViewHolder(convertView);
		}
		dataEntity = (E_MyOrderList) getItem(position);
		if(position==0){
			vHolder.hideView(R.id.div_head);
		}
		else{
			vHolder.showView(R.id.div_head);
		}
		vHolder.Tag = dataEntity;
		vHolder.setText(R.id.tv_product_name,dataEntity.coupon_title);
		vHolder.setText(R.id.tv_order_state,dataEntity.order_state);
		vHolder.setText(R.id.tv_num,"数量:×"+dataEntity.coupon_amount);
		// A currency suffix follows the money value.
		vHolder.setText(R.id.tv_price,dataEntity.money+"元");	
        ImageView iv_coupon_image = (ImageView) vHolder.get(R.id.iv_product_image);
        iv_coupon_image.setImageBitmap(null);
        loadImage(dataEntity.coupon_img,position,iv_coupon_image);

		SwipeLayout sView = (SwipeLayout) vHolder.get(R.id.sp_scroll_del);
        if(CanDel){
        	sView.setSwipeEnabled(CanDel);
        	// Detach then attach so a recycled row holds sListener only once.
        	sView.removeSwipeListener(sListener);
        	sView.addSwipeListener(sListener);
        	// The pending request is cleared before open so later rebinds do not reopen the row.
        	if(openItemPosition == position){
        		openItemPosition = -1;
        		sView.open();
        	}
		}	
        else{
        	sView.setSwipeEnabled(CanDel);
        }
        if(_delListener !=null){
        	 // The position tag is rewritten on each bind because the view may now show a
        	 // different row.
        	 vHolder.setTag(R.id.ll_del, position);
        	 vHolder.setOnClickListener(R.id.ll_del, _delListener);
        }
		
		convertView.setTag(vHolder);
		return convertView;
	}
	public void setDelListener(View.OnClickListener listener){
		_delListener = listener;
	}
	public void setCanDel(boolean candel){
		   CanDel = candel;
    }
    public boolean hasOpenItem(){
    	return _currentSwipeLayout != null;
    }
    /**
     * Has an effect only when CanDel is true, since getView checks the pending position only in
     * that branch.
     */
    public void openSwipeItem(int position){
    	openItemPosition = position;
    	this.notifyDataSetChanged();
    }
    public void delItem(int position){
    	// The open layout is closed and its reference dropped before rows are rebound. The position must be a
    	// valid index, or List.remove throws.
    	closeOpenItem();
    	_currentSwipeLayout = null;
		contactList.remove(position);
		this.notifyDataSetChanged();
	}
    /**
     * Returns false when nothing is open, true after asking the open row to close.
     */
    public boolean closeOpenItem(){
    	if(_currentSwipeLayout == null){
			return false;
		}
		else{
			_currentSwipeLayout.close();	
			return true;
		}
    }
    private SwipeLayout.SwipeListener sListener = new SwipeLayout.SwipeListener() {
		@Override
		public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
		}
		@Override
		public void onStartOpen(SwipeLayout layout) {
		}
		@Override
		public void onStartClose(SwipeLayout layout) {
		}
		@Override
		public void onOpen(SwipeLayout layout) {	
			// Closing the previous row first keeps at most one row open.
			if(_currentSwipeLayout != null){
				_currentSwipeLayout.close();
			}
			_currentSwipeLayout = layout;
		}
		@Override
		public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
		}
		@Override
		public void onClose(SwipeLayout layout) {
			// A close from a layout other than the tracked one leaves the reference untouched.
			if(_currentSwipeLayout == layout){
				_currentSwipeLayout = null;
			}
		}
	};

}
