/*
 * Lists shops in a pull-to-refresh list whose rows come from setNum, which builds entries with
 * fixed field text instead of reading a server reply. Pulling in either direction updates Page and
 * _nextPage, calls setNum and ends the refresh at once.
 */
package com.garbera.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garbera.adapter.MyShopAdapter;
import com.garbera.base.BaseFragment;
import com.garbera.entityjson.E_Shop;
import com.garbera.tech.R;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class F_MyShop extends BaseFragment {
	private View view;
	private ListView _ListView;
	private PullToRefreshListView _pListView;
	private boolean _nextPage = false;
	private int Page = 1;
	private int perPage = 20;
	MyShopAdapter _adapter;

	List<E_Shop> listShop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_my_shop, container, false);
		initial();
		initialValue();
		return view;
	};

	private void initial() {
		_pListView = (PullToRefreshListView) view
				.findViewById(R.id.f_lv_myshop);
		_ListView = _pListView.getRefreshableView();
		// The adapter is built over the list returned by this first setNum call.
		_adapter = new MyShopAdapter(setNum(), mActivity.getApplication());
		_ListView.setAdapter(_adapter);
	}

	private void initialValue() {
		_pListView.setOnRefreshListener(rListener);
		// BOTH enables pull-down and pull-up, handled by the two callbacks in rListener.
		_pListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> rListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Page = 1;
			_nextPage = false;
			setNum();
			// No request is made, so the pull animation is ended right away in the same callback.
			_pListView.onRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			Page += 1;
			_nextPage = true;
			setNum();
			_pListView.onRefreshComplete();
		}
	};

	/**
	 * Each call puts a fresh list of 100 entries in listShop and returns it. Every entry carries
	 * the same fixed text in each field.
	 */
	private List<E_Shop> setNum() {
		listShop = new ArrayList<E_Shop>();
		for (int i = 0; i < 100; i++) {
			E_Shop eShop = new E_Shop();
			eShop.setCompany_name("company_name");
			eShop.setImg_hair("img_hair");
			eShop.setAddress("address");
			eShop.setJuli("juli");
			eShop.setPoint("point");
			listShop.add(eShop);
		}
		return listShop;

	}

}
