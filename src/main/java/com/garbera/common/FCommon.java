/*
 * Hides the soft keyboard from the activity's currently focused view, using the context only to
 * get the input method service; it does nothing when no view has focus.
 */
package com.garbera.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class FCommon {

	public void hideInput(Context _context,Activity activity){
		
		InputMethodManager im = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			im.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
