package com.garbera.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device identity sent with requests.
 */
public class DeviceInfo {
	private static final String P_FileName = "P_Device_Info";
	private static final String P_Device_UUID = "P_Device_UUID";

	/**
	 * 获取设备唯一ID: the system's ANDROID_ID; when the system gives none, a random UUID made on
	 * the first call and kept in preferences, so the id stays the same between starts.
	 */
	public String getOnlyID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		SharedPreferences pre = context.getSharedPreferences(P_FileName, Context.MODE_PRIVATE);
		id = pre.getString(P_Device_UUID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			pre.edit().putString(P_Device_UUID, id).commit();
		}
		return id;
	}
}
