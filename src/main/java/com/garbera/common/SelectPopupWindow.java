package com.garbera.common;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.garbera.tech.R;

/**
 * 选择头像图片的弹出框: take a photo, pick one from the gallery, or cancel. The two choices go
 * to the caller's listener; cancel and a touch outside close the window.
 * It holds a PopupWindow and offers only showAtLocation(View, ...) and dismiss(), so a
 * findViewById result passed to showAtLocation has one method to match.
 */
public class SelectPopupWindow {

	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;
	private PopupWindow mPopup;

	public SelectPopupWindow(Activity context, OnClickListener itemsOnClick) {
		mMenuView = LayoutInflater.from(context).inflate(R.layout.s_popupwindow, null);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);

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
