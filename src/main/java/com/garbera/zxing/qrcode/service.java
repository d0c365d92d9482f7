/*
 * Runs `JsonUtil.getClient` on the scanned text and returns its reply, or null if it throws.
 */
package com.garbera.zxing.qrcode;

public class service {

	public static String postJsonall(String resultText ) {
		String jsonAll = null;
		try {
			jsonAll = JsonUtil.getClient(resultText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonAll;
	}

}
