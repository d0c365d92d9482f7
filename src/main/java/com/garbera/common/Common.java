/*
 * Holds app-wide constants, such as folder paths under the external storage root and preference
 * file and key names, plus a one-time startup routine. Load does its work only while the static
 * isLoaded flag is false; Load(true, context) clears the flag so the work runs again. That work
 * creates the app folders, stores the screen size, moves the saved current-use time into last-use
 * time and saves the version name and code. Folder creation happens on a new thread: createDir
 * hands the list to a fresh Common instance whose run() calls mkdir for each path, so Load returns
 * before the folders exist.
 */
package com.garbera.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ralvetro.SharePreHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Common implements Runnable {

	/**
	 * 客户端程序Key
	 */
	public final static String Client_Key = "l08SOr16";

	public final static String AppName = "Garbera";
	/**
	 * 根目录
	 */
	public final static String AppRootDir = Environment.getExternalStorageDirectory() + File.separator + AppName; // 根目录
	/**
	 * 缓存图片目录
	 */
	public final static String Image_Cache_Dir = AppRootDir + File.separator + ".cacheImage"; // 缓存图片目录
	/**
	 * 详情图片目录
	 */
	public final static String Image_Details_Dir = AppRootDir + File.separator + ".Details";
	/**
	 * 列表缩略图目录
	 */
	public final static String Image_ListThumbDir = AppRootDir + File.separator + ".ListThumb";

	public static final String HEART_BEAT_BROADCAST = "com.mich.tech.heartBeat";

	public final static String DEF_FACE = "drawable://2130837796"; // 用户头像
	/**
	 * 用户信息(缓存未登出使用文件夹)
	 */
	public final static String User_Root_Dir = AppRootDir + File.separator + "User"; // 用户目录
	/**
	 * 主设置
	 */
	public final static String P_MainSetting = "Garbera_main_setting";
	public final static String P_ScreenWidth = "P_ScreenWidth";
	public final static String P_ScreenHeight = "P_ScreenHeight";
	public final static String P_Use_Last_Time = "P_Use_Last_Time";
	public final static String P_Use_Current_Time = "P_Use_Current_Time";
	public final static String P_Location_Lng = "P_Location_Lng"; // 经度
	public final static String P_Location_Lat = "P_Location_Lat"; // 纬度
	public final static String P_Location_Address_Detail = "P_Location_Address_Detail";
	public final static String P_VersionCode = "P_VersionCode";
	public final static String P_VersionName = "P_VersionName";
	/**
	 * 数据库存放路径和名称
	 */
	public final static String DB = AppRootDir + File.separator + "." + AppName + ".db";

	private static boolean isLoaded = false;

	public static void Load(Context context) {
		if (isLoaded == false) {
			// The flag is set before any work, so a call made while Load is running, or after it
			// failed partway, skips the body.
			isLoaded = true;
			List<String> dirList = new ArrayList<String>() {
				private static final long serialVersionUID = 1L;
			};

			dirList.add(AppRootDir);
			dirList.add(Image_Details_Dir);
			dirList.add(Image_ListThumbDir);
			dirList.add(User_Root_Dir);
			// Only queues the folder creation; the folders may not exist yet when the next line
			// runs.
			Common.createDir(dirList);

			SharePreHelper spHelper = new SharePreHelper(context, P_MainSetting, Context.MODE_PRIVATE);

			// 分辨率
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int widthPixels = dm.widthPixels;
			int heightPixels = dm.heightPixels;

			spHelper.putInt(P_ScreenWidth, widthPixels);
			spHelper.putInt(P_ScreenHeight, heightPixels);

			/**
			 * 取上次使用时间，并重新设定当前使用时间
			 */
			Date useLastTime = spHelper.getDate(P_Use_Current_Time, new Date());
			spHelper.putDate(P_Use_Last_Time, useLastTime);
			spHelper.putDate(P_Use_Current_Time, new Date());

			/**
			 * 版本信息
			 */
			try {
				PackageManager manager = context.getPackageManager();
				PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
				spHelper.putString(P_VersionName, info.versionName);
				spHelper.putInt(P_VersionCode, info.versionCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when the package lookup throws, so callers must check for null.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo info = null;
		try {
			PackageManager manager = context.getPackageManager();
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public static void Load(boolean reload, Context context) {
		// reload true forces the body of Load to run again; false behaves like Load(context).
		if (reload)
			isLoaded = false;
		Load(context);
	}

	/**
	 * 启动线程生成目录
	 * 
	 * @param dirs
	 */
	public static void createDir(List<String> dirs) {
		// Each call builds a new instance and starts its own thread for the given list.
		Common cmm = new Common();
		cmm.setDirList(dirs);
		Thread thread = new Thread(cmm);
		thread.start();
	}

	public static void createDir(String dir) {
		List<String> dirs = new ArrayList<String>() {
			private static final long serialVersionUID = 1L;
		};
		dirs.add(dir);
		createDir(dirs);
	}

	private List<String> _dirList = null;

	protected void setDirList(List<String> dirs) {
		_dirList = dirs;
	}

	/**
	 * Returns true if the directory exists or was created, and false when a file already has that
	 * path. Missing parent folders are created too.
	 */
	public static boolean mkdir(String dir) {
		boolean flag = false;
		File file = new File(dir);
		if (file.exists()) {
			if (file.isDirectory()) {
				flag = true;
			} else {
				Log.i("command", "新建目录失败，因为给定的目录路径已经存在同名的文件");
				flag = false;
			}
		} else {
			flag = file.mkdirs();
		}
		return flag;
	}

	@Override
	public void run() {
		if (_dirList != null) {
			for (String item : _dirList) {
				// Each path has its own try, so one failed folder does not stop the rest of the
				// list.
				try {
					boolean flag = mkdir(item);
					if (flag == false)
						System.err.println("Dir '" + item + "' create fail! ");
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("create dir fail:" + e.getMessage());
				}
			}
		}
	}
}
