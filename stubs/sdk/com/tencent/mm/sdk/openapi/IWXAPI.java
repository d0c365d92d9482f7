// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had: the app's line to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** The API level of the installed WeChat. */
	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	/** Hands a response carried by the intent to the handler; false when it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
