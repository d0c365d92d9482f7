// Stand-in for the Qiniu storage SDK (com.qiniu), which can't be had: an upload that failed.
package com.qiniu.utils;

public class QiniuException extends Exception {
	/** The storage server's HTTP status, or -1 when the server was not reached. */
	public final int code;

	public QiniuException(int code, String reason) {
		super(reason);
		this.code = code;
	}

	public QiniuException(Exception cause) {
		super(cause);
		this.code = -1;
	}
}
