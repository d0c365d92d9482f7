/*
 * Shows the user's own hair-style images in a pull-to-refresh grid, loaded a page at a time from
 * the server. onCreateView sets up the grid and sends the first request. Pulling down reloads page
 * 1, and pulling up asks for the next page. Each reply reaches requestHandler, which passes a good
 * list to showData. refreshFinish ends the pull animation and rolls Page back when a next-page
 * load brings nothing.
 */
package com.garbera.my;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.control.DialogCommon;
import com.garbera.adapter.HairSelectedAdapter;
import com.garbera.base.BaseFragment;
import com.garbera.entityjson.E_HairImage;
import com.garbera.request.R_HairSelected;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class F_MyHair extends BaseFragment {
	private View view;
	private ListView _ListView;
	private Dialog _load;
	/**
	 * Static, so its items outlive this fragment. The adapter is built over this same list, so
	 * adding to it and then calling notifyDataSetChanged is how the grid updates.
	 */
	public static List<E_HairImage> _eHairList = new ArrayList<E_HairImage>();
	private HairSelectedAdapter hairAdapter;
	private R_HairSelected rHair;

	private PullToRefreshGridView _pGridView;
	private GridView _gview;

	/**
	 * True only while the pending request is a pull-up for a further page; refreshFinish reads it
	 * to decide whether Page must be rolled back.
	 */
	private boolean _nextPage = false;
	private int Page = 1;
	private int perPage = 20;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_myhair, container, false);
		initial();
		initialValue();
		return view;
	};

	private void initial() {
		_load = DialogCommon.model().createLoadingDialogshare(mActivity);
		_pGridView = (PullToRefreshGridView) view.findViewById(R.id._pgridview);
		_gview = _pGridView.getRefreshableView();
		hairAdapter = new HairSelectedAdapter(mActivity, _eHairList);
		_gview.setAdapter(hairAdapter);
	}

	private void initialValue() {
		rHair = new R_HairSelected(mActivity, requestHandler);
		_pGridView.setOnRefreshListener(rListener);
		// BOTH allows pulling down and pulling up, which rListener's two callbacks turn into a
		// reload or a next-page load.
		_pGridView.setMode(PullToRefreshBase.Mode.BOTH);
		requestDataHair();
	}

	private PullToRefreshBase.OnRefreshListener2<GridView> rListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			Page = 1;
			_nextPage = false;
			requestDataHair();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			Page += 1;
			_nextPage = true;
			requestDataHair();
		}
	};

	private RequestHandler requestHandler = new RequestHandler() {
		public void onSuccess(int code, Object obj, HttpResponseParam param) {
			EntityBase rData = (EntityBase) obj;
			_load.dismiss();
			// A null reply or a false resultStatus is handled like an empty page.
			if (rData != null && rData.resultStatus) {
				showData(rData.list.obj);
			} else {
				refreshFinish(false);
			}
		};

		public void onFailure(int code, String msg, HttpResponseParam param) {
			_load.dismiss();
			// A failure shows the message and then ends the pull the same way an empty reply does.
			showMsg(msg);
			refreshFinish(false);
		};
	};

	/**
	 * comp is true when the page brought items. For example, Page is 3 and a pull-up makes it 4;
	 * if the reply is empty, Page drops back to 3, so the next pull-up asks for 4 again. A
	 * pull-down never rolls Page back.
	 */
	private void refreshFinish(boolean comp) {
		if (_nextPage)
			Page = comp ? Page : Page - 1;
		_pGridView.onRefreshComplete();
	}

	@SuppressLint("NewApi")
	public void showMsg(String msg) {
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("unchecked")
	private void showData(Object obj) {
		List<E_HairImage> cList = (ArrayList<E_HairImage>) obj;
		if (cList == null || cList.size() < 1) {
			refreshFinish(false);
			return;
		}
		refreshFinish(true);
		// Page 1 replaces the list; later pages are appended to it.
		if (Page == 1)
			_eHairList.clear();
		for (int i = 0; i < cList.size(); i++) {
			_eHairList.add(cList.get(i));
		}
		hairAdapter.notifyDataSetChanged();
	}

	// 我的发型库方法
	public void requestDataHair() {
		// The dialog is dismissed in the handler's onSuccess or onFailure.
		_load.show();
		rHair.getMyHairList(Page, perPage);
	}

}
