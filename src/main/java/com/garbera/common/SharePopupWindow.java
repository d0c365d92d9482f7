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
 * 分享弹出框: one-key share, WeChat, Tencent Weibo, QQ zone and cancel (shareout). Every item goes
 * to the caller's listener; a touch outside closes the window.
 * It holds a PopupWindow and offers only showAtLocation(View, ...) and dismiss(), so a
 * findViewById result passed to showAtLocation has one method to match.
 */
public class SharePopupWindow {

	private View mMenuView;
	private PopupWindow mPopup;

	public SharePopupWindow(Activity context, OnClickListener itemsOnClick) {
		mMenuView = LayoutInflater.from(context).inflate(R.layout.s_sharepopupwindow, null);
		mMenuView.findViewById(R.id.pop_layout_all).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.pop_layout_wixi).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.pop_layout_wibi).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.pop_layout_ten).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.shareout).setOnClickListener(itemsOnClick);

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
