/*
 * Builds the app's dialogs. These are a loading overlay that cancels on tap, a variant that also
 * cancels itself after one second, a plain AlertDialog builder with one positive button, and
 * custom confirm dialogs with either one button or confirm and cancel buttons. The confirm dialogs
 * are shown at once; the other dialogs are returned for the caller to show. model() hands out a
 * new instance each time, and the timed variant keeps its handler and runnable as fields of that
 * instance.
 */
package com.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbera.tech.R;

public class DialogCommon {
	public static DialogCommon model() {
		return new DialogCommon();
	}

	/** 得到自定义的progressDialog */
	public Dialog createLoadingDialog(Context context) {
		// The view found by rl_loading_contains becomes the dialog content, and clicking it
		// cancels the dialog, so a tap anywhere on the loader closes it.
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.pb_loading01, null);// 得到加载view
		RelativeLayout pb_contains = (RelativeLayout) v
				.findViewById(R.id.rl_loading_contains);// 加载布局
		pb_contains.setClickable(true);
		final Dialog dialog = new Dialog(context, R.style.loading_dialog);
		// Being cancelable also lets the back key close the loader.
		dialog.setCancelable(true);
		pb_contains.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// 设置布局
		dialog.setContentView(pb_contains, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		return dialog;
	}

	/**
	 * 创建对话框
	 */
	public AlertDialog.Builder createSureBuilder(Context context, String title,
			String msg, DialogInterface.OnClickListener click) {
		// The builder is returned unshown, so the caller can add more buttons or options before
		// calling show().
		AlertDialog.Builder bld = new AlertDialog.Builder(context);
		bld.setTitle(title);
		bld.setMessage(msg);
		bld.setPositiveButton("确定", click);
		return bld;
	}

	private Handler handler;
	private Runnable runnable;

	public Dialog createLoadingDialogshare(Context context) {// 分享功能
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.pb_loading01, null);// 得到加载view
		RelativeLayout pb_contains = (RelativeLayout) v
				.findViewById(R.id.rl_loading_contains);// 加载布局
		pb_contains.setClickable(true);
		final Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setCancelable(true);
		pb_contains.performClick();// 模拟点击
		// 1秒后自动关闭
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				dialog.cancel();
				dialog.dismiss();
			}
		};
		handler.postDelayed(runnable, 1000);
		pb_contains.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// 设置布局
		dialog.setContentView(pb_contains, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		return dialog;
	}

	public void DialogSureBuild(Context mcContext, final String value,
			final View.OnClickListener cl) {
		// Uses horizontal centring for the message by default.
		DialogSureBuild(mcContext, value, Gravity.CENTER_HORIZONTAL, cl);
	}

	public void DialogSureBuild(Context mcContext, final String value,
			int gravity, final View.OnClickListener cl) {
		// Any exception while building or showing the dialog is caught and printed, so the caller
		// never sees it.
		try {
			// 弹出框儿
			final Dialog dialogControl = new Dialog(mcContext,
					R.style.loading_dialog);
			dialogControl.setContentView(R.layout.dialog_sure);
			TextView tv_value = (TextView) dialogControl
					.findViewById(R.id.tv_value);
			tv_value.setGravity(gravity);
			tv_value.setText(value);

			final Button btn_sure = (Button) dialogControl.findViewById(R.id.btn_sure);
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the callback runs, and the callback receives the
					// confirm button as its view.
					dialogControl.dismiss();// 点击去除
					if (cl != null) {
						cl.onClick(btn_sure);
					}
				}
			});
			dialogControl.show();
		} catch (Exception e) {
			System.out.println("----对话框异常---" + mcContext + "---" + e);
		}
	}

	public void DialogSureBuild(Context mcContext, final String value,
			final View.OnClickListener sureCl, final View.OnClickListener cancelCl) {
		DialogSureBuild(mcContext, value, Gravity.CENTER_HORIZONTAL, sureCl,
				cancelCl);
	}

	public void DialogSureBuild(Context mcContext, final String value,
			int gravity, final View.OnClickListener sureCl,
			final View.OnClickListener cancelCl) {
		try {
			// 弹出框儿
			final Dialog dialogControl = new Dialog(mcContext,
					R.style.loading_dialog);
			dialogControl.setContentView(R.layout.dialog_sure_cancel);
			TextView tv_value = (TextView) dialogControl
					.findViewById(R.id.tv_value);
			tv_value.setGravity(gravity);
			tv_value.setText(value);

			final Button btn_sure = (Button) dialogControl
					.findViewById(R.id.btn_sure);
			Button btn_cancel = (Button) dialogControl
					.findViewById(R.id.btn_cancel);
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogControl.dismiss();// 点击去除
					if (sureCl != null) {
						sureCl.onClick(btn_sure);
					}

				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel closes the dialog the same way and then passes the cancel button to
					// its callback.
					dialogControl.dismiss();// 点击去除
					if (cancelCl != null) {
						cancelCl.onClick(v);
					}
				}
			});
			dialogControl.show();
		} catch (Exception e) {
			System.out.println("----对话框异常---" + mcContext + "---" + e);
		}
	}
}
