/*
 * Wraps one SharedPreferences file, opened by name in private mode. The getters fall back to the
 * given default, and the setters write each value at once.
 */
package com.garbera.external.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps named values in one SharedPreferences file (for the big screen: "MeiQv").
 */
public class FieldHolds {
	private SharedPreferences sp;

	public FieldHolds(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		// commit() writes synchronously on the calling thread, and its success flag is dropped.
		sp.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
