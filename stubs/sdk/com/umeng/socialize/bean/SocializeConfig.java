// Stand-in for the Umeng share SDK (com.umeng.socialize), which can't be had: the share service's
// settings, holding the sign-in (SSO) handlers by request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	/** The handler of a sign-in started with this request code; the stand-in starts no sign-in. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
