package com.garbera.common;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garbera.tech.R;

/**
 * 扫描大屏二维码后的弹出框: control the big screen (take_photo) or fly pictures to it
 * (pick_photo), or cancel. The two choices go to the caller's listener; cancel and a touch outside
 * close the window.
 * It holds a PopupWindow and offers only showAtLocation(View, ...) and dismiss(), so a
 * findViewById result passed to showAtLocation has one method to match.
 */
public class SweepPopupWindow {

	private View mMenuView;
	private PopupWindow mPopup;

	public SweepPopupWindow(Activity context, OnClickListener itemsOnClick) {
		mMenuView = LayoutInflater.from(context).inflate(R.layout.s_sweeppopupwindow, null);
		mMenuView.findViewById(R.id.take_photo).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.pick_photo).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mPopup = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopup.setOutsideTouchable(true);
		mPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopup.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		mPopup.dismiss();
	}
}
