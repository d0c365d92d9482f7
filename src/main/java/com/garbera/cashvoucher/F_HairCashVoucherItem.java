/*
 * One page of the cash voucher pager: it inflates its layout, reads its title from the fragment
 * arguments and shows short toasts through mActivity.
 */
package com.garbera.cashvoucher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garbera.base.BaseFragment;
import com.garbera.tech.R;

/**
 * 现金券分页中的一页, 页标题由参数 "Title" 给出
 */
public class F_HairCashVoucherItem extends BaseFragment {
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.f_cash_voucher_item, container, false);
		return mView;
	}

	/**
	 * 页标题
	 */
	public String getTitle() {
		Bundle args = getArguments();
		// With no arguments or no "Title" entry the title is the empty string, never null.
		return args == null ? "" : args.getString("Title", "");
	}

	public void showMsg(String msg) {
		// Without mActivity there is no context for the toast, so the message is dropped.
		if (mActivity != null) {
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
