/*
 * Static UI helpers. They cover a cancellable loading dialog built from the tool_loading layout, a
 * titled alert with one confirm button, a dp-to-pixel conversion, a Wi-Fi connectivity check, and
 * a translucent message dialog that closes itself after three seconds. The alert and the message
 * dialog can finish the host screen, which needs the passed Context to be an Activity, or the cast
 * throws ClassCastException.
 */
package com.garbera.external.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbera.tech.R;

public class LoadDialog {

	public static Dialog createLoadingDialog(final Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.tool_loading, null);
		RelativeLayout rlt_progress_loading = (RelativeLayout) v
				.findViewById(R.id.rlt_progress_loading);
		LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.line_progress_loading);
		TextView tipTextView = (TextView) v
				.findViewById(R.id.tv_progress_content);
		tipTextView.setText(msg);
		final Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(true);
		// Only the rlt_progress_loading subview becomes the content, filling the dialog in both
		// directions.
		loadingDialog.setContentView(rlt_progress_loading, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// A tap anywhere on the content cancels the dialog, and so does the back key, since
		// setCancelable is true.
		rlt_progress_loading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadingDialog.cancel();
			}
		});
		return loadingDialog;
	} 

	/**
	 * type为true的时候主要指的是finish这个activity
	 * 
	 * @param name
	 * @param context
	 * @param type
	 */

	public static void Dialog(String name, Context context, boolean type) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setMessage(name);
		dlg.setTitle("提示").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// When type is true, the context is cast to Activity and finished after
						// the alert is dismissed.
						if (type) {
							((Activity) context).finish();
						}
					}
				});
		dlg.create().show();
	}

	/**
	 * dip和Px转换
	 * @return float 单位为px
	 */
	public static float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // applyDimension multiplies dp by the display density: 16 dp on a density-2.0 screen
	    // returns 32 px.
	    float px=(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
	    return px;
	}
	
	/**
	 * 判断网络连接
	 */
	public static boolean AccessToNetwork(Context context) {
    	ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only Wi-Fi counts. A device on mobile data alone, or without Wi-Fi, returns false.
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)
			return true;
    	else
			return false;
    }

	/**
	 * 除去首页以外的对话框
	 * 
	 * @param mcContext
	 * @param value
	 * @param type
	 */
	public static void DialogControl(final Context mcContext, String value,
			final  boolean type) {
		try {
			final Dialog dialogControl = new Dialog(mcContext,
					R.style.translucent);
			dialogControl.setContentView(R.layout.dialog_subscribe2);
		
			TextView tv_value = (TextView) dialogControl
					.findViewById(R.id.tv_value);
			tv_value.setText(value);
			dialogControl.show();
			// A dismiss by the user finishes the Activity when type is true, then cancels the
			// dialog.
			dialogControl.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					if(type){
						( (Activity) mcContext).finish();
					}
					dialogControl.cancel();
				}
			});
			// new Handler() binds to the calling thread's Looper; on a thread without one it
			// throws, and the catch below handles it.
			Handler handler = new Handler();
			// After 3000 ms this runs the same steps as the dismiss listener, closing the message
			// without any user action.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(type){
						( (Activity) mcContext).finish();
					}
					dialogControl.cancel();
				}
			}, 3000);
		} catch (Exception e) {
			// Any failure, such as a bad resource id, is only printed and does not propagate.
			System.out.println("----对话框异常---" + mcContext + "---" + e);
		}
	}
}
