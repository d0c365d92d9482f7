// Stand-in for the Qiniu storage SDK (com.qiniu), which can't be had: extra parameters of an
// upload, sent to the storage server with it.
package com.qiniu.io;

import java.util.Map;

public class PutExtra {
	public Map<String, String> params;
}
