/*
 * Binds to a Window or a root View and looks up child views by id, caching each view it finds in a
 * SparseArray so later calls skip findViewById. get is the shared lookup path: each setter goes
 * through it, acts only when a view was found, and returns that view or null. findView checks the
 * Window before the root View. dispose releases the root view and the cache.
 */
package com.ralvetro;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewE {
	private View _rootView;
	private Window _wView;
	public Object Tag;
	/**
	 * Keyed by view id and holding only views that were found: a failed lookup is not stored, so
	 * it is retried on the next call.
	 */
	private SparseArray<View> vList = new SparseArray<View>();

	public ViewE() {

	}

	public ViewE(View rootView) {
		_rootView = rootView;
	}

	public ViewE(Window wView) {
		_wView = wView;
	}

	public void put(int id, View view) {
		vList.put(id, view);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T get(int id) {
		// The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
		// assignment, not here.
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
	public <T extends View> T get(int id, Class<T> view) {
		View childView = vList.get(id);
		if (childView == null) {
			childView = findView(id);
			if (childView == null)
				return null;
			put(id, childView);
		}
		// A failed cast prints the trace and returns null, but the view stays cached, so a later
		// get with the right type still finds it.
		try {
			return view.cast(childView);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		if (_wView != null)
			return (T) _wView.findViewById(id);
		
		else if(_rootView != null)
			return (T) _rootView.findViewById(id);
		
		else
			return null;
	}

	public Button getButton(int id) {
		// Casts the found view, so an id that names another kind of view throws
		// ClassCastException; a missing view gives null.
		return (Button) get(id);
	}

	public ImageView getImageView(int id) {
		return (ImageView) get(id);
	}

	public View setEnabled(int id, boolean enabled) {
		View btn = get(id);
		if (btn != null) {
			btn.setEnabled(enabled);
		}
		return btn;
	}

	public View setOnClickListener(int id, View.OnClickListener clickListener) {
		View view = get(id);
		if (view != null) {
			view.setOnClickListener(clickListener);
		}
		return view;
	}

	public TextView setText(int id, String text) {
		TextView tv = (TextView) get(id);
		if (tv != null) {
			tv.setText(text);
		}
		return tv;
	}

	public TextView setText(int id, int rid) {
		TextView tv = (TextView) get(id);
		if (tv != null) {
			tv.setText(rid);
		}
		return tv;
	}

	public TextView setText(int id, String text, int color) {
		TextView tv = (TextView) get(id);
		if (tv != null) {
			tv.setText(text);
			tv.setTextColor(color);
		}
		return tv;
	}

	public TextView setTextColor(int id, int color) {
		TextView tv = (TextView) get(id);
		if (tv != null) {
			tv.setTextColor(color);
		}
		return tv;
	}

	public View setBackImage(int id, int rid) {
		View v = get(id);
		if (v != null) {
			v.setBackgroundResource(rid);
		}
		return v;
	}

	/**
	 * 控件的背景图片为拉伸显示
	 **/
	public View setBackImage(int id, Bitmap bm) {
		View v = get(id);
		// A null bitmap leaves the current background in place.
		if (v != null && bm != null) {
			BitmapDrawable bd = new BitmapDrawable(bm);
			v.setBackgroundDrawable(bd);
		}
		return v;
	}

	public View setBackImage(int id, Drawable dra, int index) {
		View v = get(id);
		if (v != null && dra != null) {
			v.setBackgroundDrawable(dra);
		}
		return v;
	}

	public ImageView setImageViewImage(int id, int rid) {
		ImageView iv = (ImageView) get(id);
		if (iv != null) {
			iv.setImageResource(rid);
		}

		return iv;
	}

	public View setTag(int id, Object obj) {
		View view = get(id);
		if (view != null) {
			view.setTag(obj);
		}
		return view;

	}

	public ImageView setImageViewImage(int id, Bitmap bm) {
		ImageView iv = (ImageView) get(id);
		if (iv != null) {
			iv.setImageBitmap(bm);
		}
		return iv;
	}

	public ImageView setImageViewImage(int id, Drawable drawable) {
		ImageView iv = (ImageView) get(id);
		if (iv != null) {
			iv.setImageDrawable(drawable);
		}
		return iv;
	}

	public ImageView setImageButtonImage(int id, int rid) {
		// Cast to ImageButton and returned as its superclass ImageView.
		ImageButton iv = (ImageButton) get(id);
		if (iv != null) {
			iv.setImageResource(rid);
		}
		return iv;
	}

	public ImageView setImageButtonImage(int id, Bitmap bm) {
		ImageButton iv = (ImageButton) get(id);
		if (iv != null) {
			iv.setImageBitmap(bm);
		}
		return iv;
	}

	public ImageView setImageButtonImage(int id, Drawable drawable) {
		ImageButton iv = (ImageButton) get(id);
		if (iv != null) {
			iv.setImageDrawable(drawable);
		}
		return iv;
	}

	public void showView(int id) {
		View view = get(id);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void invisibleView(int id) {
		View view = get(id);
		if (view != null) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	public void hideView(int id) {
		View view = get(id);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public void dispose() {
		// Releases the root view and the cached child views; vList is null afterwards.
		_rootView = null;
		if (vList != null)
			vList.clear();
		vList = null;
	}
}
