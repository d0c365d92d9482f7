/*
 * Turns a Bitmap into JPEG bytes at quality 100, either as an in-memory stream or written to a
 * given file.
 */
package com.control;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap to stream and file.
 */
public class IOUtil {

	/** Bitmap 转为 JPEG 的 InputStream (available() 为全部字节数) */
	public static InputStream Bitmap2IS(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/** 保存图片到文件, JPEG */
	public static void saveImage(Bitmap bm, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			// close sits in finally, so the file handle is released even when compress or flush
			// throws; the IOException still reaches the caller.
			out.close();
		}
	}
}
