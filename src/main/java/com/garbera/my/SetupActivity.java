/*
 * Settings screen that shows the app version and the total size of three image cache folders, and
 * offers update checking and cache clearing. About 100 ms after creation, a posted task sums the
 * folders' byte sizes recursively, divides by 1024 and passes the result to JudgeFolderSize for
 * display. Clearing empties the folders through FileCache, measures them again, then deletes them
 * with DeleteFile. Update checking opens a loading dialog that the update listener dismisses once
 * a status returns.
 */
package com.garbera.my;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.control.DialogCommon;
import com.ralvetro.SharePreUser;
import com.garbera.base.BaseActivity;
import com.garbera.common.Common;
import com.garbera.common.FileCache;
import com.garbera.tech.R;
import com.network.common.DataCleanManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

/***
 * 设置界面
 * 
 */
public class SetupActivity extends BaseActivity {
	private RelativeLayout mydisicode, Empty, remind, about_me, selectupdate,
			updatepwd;
	private Button out_login, finish;
	private SharePreUser shareUser;
	private DataCleanManager manager;
	/**
	 * Reassigned on each measurement to the three cache folder paths from Common.
	 */
	private File file1, file2, file3;
	private TextView size, lvnum, tv_title;
	private String num;
	private Handler handler;
	private Runnable runnable;
	private DialogCommon dialog;
	private Dialog updateLoadingDialog;
	private Common com_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_my_setup);
		dialog = new DialogCommon();
		manager = new DataCleanManager();

		findview();
		setlinenent();
		setdate();
		showtimer();
	}

	public void showtimer() {
		handler = new Handler();
		runnable = new Runnable() {

			@Override
			public void run() {

				try {
					// 拿到三个文件了。
					file1 = new File(Common.Image_Cache_Dir);
					file2 = new File(Common.Image_Details_Dir);
					file3 = new File(Common.Image_ListThumbDir);

					// Bytes are divided by 1024 with integer division, so 1500 bytes count as 1.
					long flod = (getFolderSize(file1) + getFolderSize(file2) + getFolderSize(file3)) / 1024;
					JudgeFolderSize(flod);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Posted to a Handler created on the main thread, so the measurement runs after onCreate
		// returns and the label can be set from run.
		handler.postDelayed(runnable, 100);
	}

	private void setdate() {
		tv_title.setText(R.string.myset);
		num = getVersion().toString();
		lvnum.setText(num + "");
	}

	private void findview() {
		com_2 = new Common();
		shareUser = new SharePreUser(this);
		manager = new DataCleanManager();

		lvnum = (TextView) findViewById(R.id.lvnum);
		tv_title = (TextView) findViewById(R.id.tv_title);

		Empty = (RelativeLayout) findViewById(R.id.Empty);
		selectupdate = (RelativeLayout) findViewById(R.id.selectupdate);
		size = (TextView) findViewById(R.id.size);

	}

	private void setlinenent() {

		selectupdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				updateLoadingDialog = dialog.createLoadingDialogshare(SetupActivity.this);
				updateLoadingDialog.show();

				showUpdate(SetupActivity.this);
			}

		});
		Empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 清空本地缓存

				Dialog clearLoadingDialog = dialog.createLoadingDialogshare(SetupActivity.this);
				clearLoadingDialog.show();

				FileCache cache = new FileCache(SetupActivity.this);
				cache.clears(new File(Common.Image_Cache_Dir));
				cache.clears(new File(Common.Image_Details_Dir));
				cache.clears(new File(Common.Image_ListThumbDir));
				// 当清除图片缓存的时候，重新计算图片缓存大小
				try {
					// 拿到三个文件了。
					file1 = new File(Common.Image_Cache_Dir);
					file2 = new File(Common.Image_Details_Dir);
					file3 = new File(Common.Image_ListThumbDir);

					// 三个文件夹的大小之和。
					long flod = (getFolderSize(file1) + getFolderSize(file2) + getFolderSize(file3)) / 1024;

					// 将得到的大小换算后显示
					JudgeFolderSize(flod);
					// 清理相应文件夹里面的文件
					DeleteFile(file1);
					DeleteFile(file2);
					DeleteFile(file3);

				} catch (Exception e) {
					e.printStackTrace();
				}
				clearLoadingDialog.dismiss();
			}

		});
	}

	public void loginFinish() {
		out_login.setEnabled(true);
	}

	/**
	 * Clears the stored login, shows a notice and closes the screen.
	 */
	public void loginOut() {
		shareUser.loginOut();
		showmessage("已注销登录!");

		backToMainActivity();
	}

	private void Resumelogin() {
		super.onResume();
		boolean ischeckLogin = checLogin();

		if (ischeckLogin) {
			loginOut();
		} else {
			out_login.setEnabled(false);
			showmessage("未登录");

		}
	}

	private boolean checLogin() {
		boolean isLogin = shareUser.isLogin();
		return isLogin;
	}

	/**
	 * Each step divides by 1024 and moves to the next unit label. Examples: flod 500 shows "500K";
	 * flod 1024 still shows "1024K"; flod 5000 gives 5000/1024 = 4 and shows "4MB"; flod 2097152
	 * gives 2048, then 2, and shows "2GB".
	 */
	private void JudgeFolderSize(long flod) throws Exception {
		long flodkb = 0;
		long flodmb = 0;
		long flodgb = 0;
		// 先做量级比较，然后再换算。
		if (flod <= 1024) {
			size.setText("缓存大小:" + flod + "K");
		} else {
			// 先转kb。
			if (flod >= 1024) {
				flodkb = flod / 1024;
			}
			// kb和MB的比较，所以kb的值要判断一下。
			if (flodkb <= 1023) {
				size.setText("缓存大小:" + flodkb + "MB");
			} else {
				if (flodkb >= 1024) {
					flodmb = flodkb / 1024;
				}
				if (flodmb <= 1024) {
					size.setText("缓存大小:" + flodmb + "GB");
				} else {
					if (flodmb >= 1024) {
						flodgb = flodmb / 1024;
					}
					if (flodgb <= 1024) {
						size.setText("缓存大小:" + flodgb + "TB");
					}
				}
			}
		}
	}

	private long getFolderSize(File file) throws Exception {
		long size = 0;
		try {
			// listFiles returns null for a missing folder or a plain file; the exception that
			// follows is caught below, so a missing folder counts as 0.
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				// 如果是文件夹，则需要递归。
				if (fileList[i].isDirectory()) {
					// Recurses into subfolders so nested files are counted too.
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	private void showmessage(String mess) {
		Toast.makeText(SetupActivity.this, mess, Toast.LENGTH_LONG).show();
	}

	public String getVersion() {
		String mess;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;

			// The label is the version_name string followed by versionName; if the package lookup
			// throws, only the prefix is returned.
			mess = this.getString(R.string.version_name) + version;
			return mess;

		} catch (Exception e) {
			e.printStackTrace();

			return this.getString(R.string.version_name);
		}
	}

	private void showUpdate(Context context) {
		// Called before update so the check also runs without Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(context);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setDownloadListener(null);
		UmengUpdateAgent.setDialogListener(null);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Dismissed for every status, so the loading dialog never outlives the check.
				if (updateLoadingDialog != null) {
					updateLoadingDialog.dismiss();
				}
				// Statuses 0 and 2 both show the update dialog with the returned info; a status
				// outside 0 to 3 only dismisses the loading dialog.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(SetupActivity.this,
							updateInfo);
					break;
				case 1: // has no update
					showmessage("当前已是最新版!");
					break;
				case 2: // none wifi
					UmengUpdateAgent.showUpdateDialog(SetupActivity.this,
							updateInfo);
					break;
				case 3: // time out
					showmessage("连接超时，请稍候重试!");
					break;
				}
			}

		});

	}

	/**
	 * Deletes children before their folder because File.delete fails on a non-empty directory; a
	 * path that does not exist is left alone.
	 */
	public void DeleteFile(File file) {

		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				if (files == null || files.length == 0) {
					file.delete();
				} else {
					for (File f : files) {
						DeleteFile(f);
					}
					file.delete();
				}
			}
		}
	}

	@Override
	public void btn_return_click(View v) {
		backToMainActivity();

	};

	private void backToMainActivity() {
		finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean handled;
		// Back finishes the screen and returns true, so the default handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;

	};

}
