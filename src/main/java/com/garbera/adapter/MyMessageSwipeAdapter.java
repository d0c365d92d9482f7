/*
 * Shows a list of E_MyMessage records as swipeable rows, greying out read messages and hiding the
 * top divider on the first row. When CanDel is true each row's SwipeLayout is enabled and gets the
 * shared sListener, which keeps _currentSwipeLayout pointing at the one open row and closes any
 * earlier one when another opens. openSwipeItem records a position that the next getView for that
 * position opens once; setReadState and delItem change the data and rebind. The delete button of
 * each row carries its position as a tag so the listener set through setDelListener can tell which
 * row was tapped.
 */
package com.garbera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.control.swipe.SwipeLayout;
import com.ralvetro.DBCommon;
import com.ralvetro.ImageLoadHelper;
import com.ralvetro.ViewHolder;
import com.garbera.entityjson.E_MyMessage;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class MyMessageSwipeAdapter extends Adapter {
	private List<E_MyMessage> 		contactList = new ArrayList<E_MyMessage>();
	private LayoutInflater 			mInflater;
	private E_MyMessage 			dataEntity;	
	/**
	 * Read in getView, so a change takes effect only on the next rebind.
	 */
	public  boolean 				CanDel 				= false;
	/**
	 * The row currently swiped open, or null when none is open; maintained by sListener and
	 * cleared by delItem.
	 */
	private SwipeLayout 			_currentSwipeLayout;
	/**
	 * -1 means no pending open request.
	 */
	private int 					openItemPosition 	=-1;
	private View.OnClickListener 	_delListener;
	private E_MyMessage 			sMessage;
	public MyMessageSwipeAdapter(Context context,List<E_MyMessage> data) {
		this.contactList = data;
		this.mInflater = LayoutInflater.from(context);
		if(contactList == null){
			this.contactList = new ArrayList<E_MyMessage>();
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
		// Returns null outside 0..size-1 instead of throwing.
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
			convertView = mInflater.inflate(R.layout.adp_my_message_swipe_item,parent, false);
			vHolder = new ViewHolder(convertView);
		}
		dataEntity = (E_MyMessage) getItem(position);
		// The first row has no divider above it; other rows show it again because recycled views
		// may come from row 0.
		if(position==0){
			vHolder.hideView(R.id.div_head);
		}
		else{
			vHolder.showView(R.id.div_head);
		}
		vHolder.Tag = dataEntity;
		
		vHolder.setText(R.id.tv_m_title,dataEntity.title);
		// The message time is rendered as year-month-day.
		vHolder.setText(R.id.tv_time,DBCommon.model().dateToString(dataEntity.Messtime,"yyyy-MM-dd"));
		vHolder.setText(R.id.tv_context,dataEntity.content);
		// Read messages use one light grey for all four texts; unread ones use a dark title and
		// mid grey for the rest, set in both branches so recycled rows never keep the other
		// state's colours.
		if(dataEntity.isRead){
			vHolder.setTextColor(R.id.tv_m_title, Color.parseColor("#CAC8C9"));
			vHolder.setTextColor(R.id.tv_time, Color.parseColor("#CAC8C9"));
			vHolder.setTextColor(R.id.tv_context, Color.parseColor("#CAC8C9"));
			vHolder.setTextColor(R.id.tv_more, Color.parseColor("#CAC8C9"));
		}
		else{
			vHolder.setTextColor(R.id.tv_m_title, Color.parseColor("#3E3E3E"));
			vHolder.setTextColor(R.id.tv_time, Color.parseColor("#939393"));
			vHolder.setTextColor(R.id.tv_context, Color.parseColor("#939393"));
			vHolder.setTextColor(R.id.tv_more, Color.parseColor("#939393"));
		}

		SwipeLayout sView = (SwipeLayout) vHolder.get(R.id.sp_scroll_del);
        if(CanDel){
        	sView.setSwipeEnabled(CanDel);
        	// Removing before adding keeps a recycled SwipeLayout from collecting duplicate copies
        	// of the same listener.
        	sView.removeSwipeListener(sListener);
        	sView.addSwipeListener(sListener);

        	// One-shot: the request is reset before opening, so later rebinds of that row do not
        	// reopen it.
        	if(openItemPosition == position){
        		openItemPosition = -1;
        		sView.open();
        	}
		}	
        else{
        	sView.setSwipeEnabled(CanDel);
        }
        if(_delListener !=null){
        	 // The bound position is stored on the delete button so the click listener can find
        	 // the row; it is refreshed on every bind because views are recycled.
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
     * The position must be in range, since getItem returns null otherwise and the flag is set
     * without a check.
     */
    public void setReadState(int position){
		sMessage = (E_MyMessage) getItem(position);
		sMessage.isRead = true;
		this.notifyDataSetChanged();
    }
    /**
     * The request is consumed in getView, so it only works while CanDel is true.
     */
    public void openSwipeItem(int position){
    	openItemPosition = position;
    	this.notifyDataSetChanged();
    }
    /**
     * The reference to the open layout is dropped without closing it; an invalid position makes
     * List.remove throw.
     */
    public void delItem(int position){
    	_currentSwipeLayout = null;
		contactList.remove(position);
		this.notifyDataSetChanged();
	}
    /**
     * Returns true only when a row was open and has been asked to close.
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
			// Keeps at most one row open: the earlier open layout is closed before this one is
			// recorded.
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
			// Clears the reference only if the closing layout is the tracked one, so a stale close
			// does not forget a newer open row.
			if(_currentSwipeLayout == layout){
				_currentSwipeLayout = null;
			}
		}
	};

}
