package com.garbera.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters that a screen releases in onDestroy. dispose() tells the lists still
 * attached to this adapter that its data is no longer valid; subclasses keep their own data.
 */
public abstract class Adapter extends BaseAdapter {

	/** 释放 */
	public void dispose() {
		notifyDataSetInvalidated();
	}
}
