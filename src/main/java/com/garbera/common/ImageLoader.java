/*
 * Loads a bitmap for a URL from the local file cache only: FileCache maps the URL to a file, and
 * the file is decoded if it exists. Otherwise null is returned; nothing is downloaded.
 */
package com.garbera.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;

public class ImageLoader {

	private FileCache fileCache;

	public ImageLoader(Context context) {

		fileCache = new FileCache(context);
		
	}

	public Bitmap loadImage(String Url) {
		Bitmap bitmap = null;
		File f = fileCache.getFile(Url);
		
		if(f.exists()){
			
				Bitmap b = getBitmapByFile(f);
				return b;

		}

		return bitmap;

	}

	/**
	 * Decodes with default options; any error is printed and null is returned.
	 */
	private Bitmap getBitmapByFile(File f) {
		Bitmap bitmap = null;
		try {

			BitmapFactory.Options o2 = new BitmapFactory.Options();

			FileInputStream fis = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
