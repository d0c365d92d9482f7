package com.ralvetro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows pictures through Universal Image Loader (configured in MichApplication). Takes http(s)
 * URLs, file paths and "drawable://" + resource id.
 */
public class ImageLoadHelper {

	/** 图片加载完成的回调 */
	public interface OnCompleteListener {
		void onLoadingComplete(View view, Bitmap bitmap);
	}

	/** 内存和磁盘都缓存 */
	private static DisplayImageOptions defaultOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public static void displayImage(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, defaultOptions());
	}

	/**
	 * The listener is called only when the picture was loaded and shown.
	 */
	public static void displayImage(String url, ImageView view, final OnCompleteListener listener) {
		ImageLoader.getInstance().displayImage(url, view, defaultOptions(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (listener != null) {
							listener.onLoadingComplete(view, loadedImage);
						}
					}
				});
	}

	/**
	 * For pictures that change on the other side (the big screen's covers): kept in memory only,
	 * not on disk, and faded in.
	 */
	public static void loadImageDynamic(String url, ImageView view) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	/** 圆形头像 */
	public static void displayRoundAvatar(String url, ImageView view) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new BitmapDisplayer() {
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
						int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
						imageAware.setImageBitmap(new CornerImage().toRoundBitmap(bitmap, size));
					}
				})
				.build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	/** 圆角头像, cornerPx 为圆角半径(像素) */
	public static void displayRoundAvatar(String url, ImageView view, int cornerPx) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(cornerPx))
				.build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	/**
	 * Returns a copy of the bitmap with its corners rounded to the given radius in pixels.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
