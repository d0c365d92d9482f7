/*
 * Replaces the back-button handler so that an activity still in editing state asks for
 * confirmation before finishing. An activity that is not editing finishes at once.
 */
package com.garbera.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * 有修改状态的Activity, 点击返回时判断。
 * 
 **/
public abstract class EditAbleActivity extends BaseActivity {

	/**
	 * 是否在编辑中
	 */
	abstract protected boolean isEditing();

	/**
	 * 退出编辑的提示语
	 */
	protected String getExitTips() {
		return "确认离开编辑?";
	}

	public void btn_return_click(android.view.View view) {
		if (isEditing()) {
			// Only the confirm button finishes; cancel has a null listener, so the dialog just
			// closes and the activity stays open.
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage(getExitTips())
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).setNegativeButton("取消", null).create();
			dialog.show();
			return;
		} else {
			finish();
			return;
		}
	}
}
