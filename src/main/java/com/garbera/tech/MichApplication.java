/*
 * Runs once when the app's process starts. It publishes itself through a static instance, sets up
 * the shared image loader and Umeng analytics, and starts JPush in debug mode.
 */
package com.garbera.tech;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.garbera.common.Common;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MichApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the Application is created.
	 */
	private static Application instance;
	
	public static Application getInstance(){
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoaderConfig();
		initUmeng();

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	private void initUmeng() {
		// Turns off automatic per-activity duration tracking, so page timing is left to explicit
		// calls.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.updateOnlineConfig(this);
	}

	/**
	 * Images go to an unlimited disk cache under Common.Image_Cache_Dir with MD5 file names. One
	 * size per image is kept in memory, and loads run first-in first-out on 3 threads just below
	 * normal priority, with a 3 s connect and 8 s read timeout.
	 */
	private void ImageLoaderConfig() {
		File cacheDir = new File(Common.Image_Cache_Dir);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO).imageDownloader(new BaseImageDownloader(this, 3 * 1000, 8 * 1000))
				.threadPoolSize(3).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
