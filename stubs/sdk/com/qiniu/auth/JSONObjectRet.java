// Stand-in for the Qiniu storage SDK (com.qiniu), which can't be had: the callback of an upload;
// every method is called on the main thread.
package com.qiniu.auth;

import com.qiniu.utils.QiniuException;

import org.json.JSONObject;

public abstract class JSONObjectRet {
	/** Bytes sent so far of total. */
	public void onProcess(long current, long total) {
	}

	/** The storage server's answer, {"hash":"...","key":"..."}. */
	public abstract void onSuccess(JSONObject resp);

	public abstract void onFailure(QiniuException ex);
}
