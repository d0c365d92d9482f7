package com.garbera.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files kept in the image cache folder (on the SD card when it is mounted, otherwise in the
 * app's cache folder). A file is named by the hash code of its URL or name.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = new File(Common.Image_Cache_Dir);
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/** 根据url得到缓存文件(文件不一定存在) */
	public File getFile(String url) {
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);
	}

	/** 保存图片到缓存, JPEG */
	public void put(String name, Bitmap bitmap) {
		File file = getFile(name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 清空文件夹里的文件(包括子文件夹里的), 文件夹本身保留 */
	public void clears(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				clears(f);
			}
			f.delete();
		}
	}
}
