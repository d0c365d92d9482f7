/*
 * Builds request strings and reads device identity for network messages. medicineyDateToJson packs
 * a command, the Wi-Fi IP from FormatIP and an ID from NumberIMEI into JSON. loginData frames a
 * JSON body behind a command and a ten-digit zero-padded byte length. Inquiry triggers
 * UDP_Agreement sends and retries while the stored "ip" value is empty. TheStar maps a numeric
 * rating string to a half-step star score.
 */
package com.garbera.external.service;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.garbera.external.UDP_Agreement;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DataWith {
	/**
	 * 查询返回JSON串
	 * 
	 * @param context
	 *            上下文
	 * @return JSON
	 */
	public static String medicineyDateToJson(Context context) {
		// Stays null if building the JSON throws, so callers can receive null.
		String jsonData = null;
		try {
			JSONObject object = new JSONObject();
			object.put("command", "B_000");
			object.put("ip", FormatIP(context));
			object.put("device_id", NumberIMEI(context));
			jsonData = object.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * 加载电视信息JSON
	 * 
	 * @param context
	 * @return
	 */
	public static String loginData(Context context, String command,
			String pageid) {
		// Reads from the store named "MeiQv"; the "token" key fills user_id and the "user_id" key
		// fills user_name.
		FieldHolds Util=new FieldHolds(context,"MeiQv");
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", Util.getString("token", ""));
			object.put("user_name", Util.getString("user_id", ""));
			object.put("media_name", pageid);
			object.put("content", "0");

			String json = "";
			try {
				// The length counts UTF-8 bytes, not characters, so multibyte text gives a larger
				// number than the string length.
				byte[] b = object.toString().getBytes("utf-8");
				String strLength = b.length + "";
				String spaceStr = "";
				// Pads the length to ten digits: a 57-byte body gives strLength "57", the loop
				// adds eight zeros, and the frame is command + "0000000057" + JSON.
				for (int i = 1; i <= 10 - strLength.length(); i++) {
					spaceStr = spaceStr + "0";
				}
				json = command + spaceStr + b.length + object.toString();
				return json;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Reached only if UTF-8 encoding throws, and then returns the empty string.
			return json;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取本地IP
	 * 
	 * @param context
	 * @return
	 */
	public static String FormatIP(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(context.WIFI_SERVICE);
		WifiInfo mWifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = mWifiInfo.getIpAddress();
		// Formatter.formatIpAddress turns the int from WifiInfo into dotted IPv4 text.
		return Formatter.formatIpAddress(mWifiInfo.getIpAddress());
	}

	/**
	 * Attempt counter for Inquiry's retry loop; it is static, so overlapping calls reset and share
	 * it.
	 */
	static int i = 0;

	/**
	 * 获取UDP广播
	 * 
	 * @param mContext
	 * @param tpye
	 */
	public static void Inquiry(final Context mContext, boolean tpye) {
		final FieldHolds Util=new FieldHolds(mContext,"MeiQv");
		// Reset so each call starts with a fresh budget of attempts.
		i = 0;
		if (tpye) {
			final Handler handler = new Handler();
			// 1毫秒后发送，未获取到IP时每3秒重试，最多3次
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					UDP_Agreement Agreement = new UDP_Agreement();
					Agreement.getSendData(mContext);
					// Sends 1 and 2 reschedule after 3 s while "ip" is still empty; the third send
					// raises i to 3 and stops the loop, so there are at most three sends, or fewer
					// once an IP is stored.
					i++;
					if (i < 3) {
						String ip=Util.getString("ip", "");
						if(ip.equals("")){
						handler.postDelayed(this, 3000);
						}
					}
				}
			}, 1);
		} else {
			// A single send with no retry.
			UDP_Agreement Agreement = new UDP_Agreement();
			Agreement.getSendData(mContext);
		}
	}

	/**
	 * 手机的IMEI或者电视的MAC
	 * 
	 * @param context
	 * @return
	 */
	public static String NumberIMEI(Context context) {
		String deviceid = "";
		TelephonyManager telephonemanage = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 取出IMEI
		try {
			// URL-encodes the IMEI when present; if it is null or encoding fails, deviceid stays
			// empty and the Wi-Fi MAC is used instead.
			String imei = telephonemanage.getDeviceId();
			if (imei != null) {
				deviceid = URLEncoder.encode(imei, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (deviceid.equals("")) {
			deviceid = getLocalMacAddress(context);
		}
		return deviceid;

	}

	/**
	 * 获取MAC
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = getWifiManager(context);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * 获取wifi
	 * 
	 * @param context
	 * @return
	 */
	public static WifiManager getWifiManager(Context context) {
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	public static double TheStar(String data) {
		double score = 0.0;
		try {
			// A null or unparsable string throws here, the catch handles it, and the result is -1.
			double d = Double.valueOf(data);
			// Where ranges overlap, the earlier branch wins: 0.95 and 1.95 give 0.5, 2.0 gives 1.0
			// and 7.3 gives 3.5. Values from 10.0 up give 5.0, and values at or below 0.9 give -1.
			if (d > 0.9 && d < 2.0) {
				score = 0.5;
			} else if (d > 1.9 && d < 3.0) {
				score = 1.0;
			} else if (d > 2.9 && d < 4.0) {
				score = 1.5;
			} else if (d > 3.9 && d < 5.0) {
				score = 2.0;
			} else if (d > 4.9 && d < 6.0) {
				score = 2.5;
			} else if (d > 5.9 && d < 7.0) {
				score = 3.0;
			} else if (d > 6.9 && d < 8.0) {
				score = 3.5;
			} else if (d > 7.9 && d < 9.0) {
				score = 4.0;
			} else if (d > 8.9 && d < 10.0) {
				score = 4.5;
			} else if (d > 9.9) {
				score = 5.0;
			} else {
				score = -1;
			}
		} catch (Exception e) {
			score = -1;
		}
		return score;
	}
}
