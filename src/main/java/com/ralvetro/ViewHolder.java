/*
 * Caches the child views of one root View by id so repeated lookups skip findViewById, and offers
 * setters for enabled state, click listener, text, colour, tag and visibility. Each setter finds
 * its view through get; when the id is not found under the root, it changes nothing and returns
 * null.
 */
package com.ralvetro;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ViewHolder {
	private View _rootView;
	public Object Tag ;
	/**
	 * Only views that were found are stored; a miss is looked up again on the next call.
	 */
	private SparseArray<View> vList = new SparseArray<View>();
	
	/**
	 * Without a root, findView always returns null, so views come only from put.
	 */
	public ViewHolder(){

	}
	
	public ViewHolder(View rootView) {
		_rootView = rootView;
	}

	public void put (int id, View view) {
		vList.put(id, view);
	}
	
	public View setEnabled (int id, boolean enabled) {
		View btn = (View) get(id);
		if(btn != null)
		{
			btn.setEnabled(enabled);
		}
		return btn;
	}
	
	public View setOnClickListener(int id, View.OnClickListener clickListener){
		View view = get(id);
		if(view != null)
		{
			view.setOnClickListener(clickListener);
		}
		return view ;
	}
	
	public Button getButton (int id) {
		return (Button) get(id);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends View> T get(int id) {
		// The cache is checked first, and a found view is stored so the next call skips
		// findViewById.
		View childView = vList.get(id);
		if (childView == null) {
			childView = findView(id);
			if (childView == null)
				return null;
			put(id, childView);
		}
		return (T) childView;
	}
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		if (_rootView == null)
			return null;
		return (T) _rootView.findViewById(id);
	}
	
	public TextView setText(int id , int rid){
		TextView tv = (TextView) get(id);
		if(tv != null){
			tv.setText(rid);
		}
		return tv;
	}
	
	public TextView setText(int id , String text){
		TextView tv = (TextView) get(id);
		if(tv != null){
			tv.setText(text);
		}
		return tv;
	}
	public TextView setText(int id , String text, int color){
		TextView tv = (TextView) get(id);
		if(tv != null){
			tv.setText(text);
			tv.setTextColor(color);
		}
		return tv;
	}
	public TextView setTextColor(int id , int color){
		TextView tv = (TextView) get(id);
		if(tv != null){
			tv.setTextColor(color);
		}
		return tv;
		
	}
	
	public View setTag(int id , Object obj){
		View view = get(id);
		if(view != null)
			view.setTag(obj);
		return view;
		
	}
	
	
	public void showView(int id) {
		View view = get(id);
		if (view != null){
			view.setVisibility(View.VISIBLE);
		}
	}
	public void invisibleView(int id) {
		View view = get(id);
		if (view != null){
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	public void hideView(int id) {
		View view = get(id);
		if (view != null){
			view.setVisibility(View.GONE);
		}
	}
}
