/*
 * Shows a paged grid of hair-style images for the category chosen by the caller's "HairStyleID"
 * extra. The category's title text doubles as the tag sent with every list request, so the title
 * is set before the first request. Pull-down and pull-up both call requestDataHair, and replies
 * come back through requestHandler into showData, which replaces or appends to _eHairList and
 * refreshes the adapter. refreshFinish rolls the page counter back when a load-more brings
 * nothing. Tapping an image opens HairWorksActivity with the whole loaded list, and returning from
 * it sends a TCP command built from stored user fields.
 */
package com.garbera.hairguide;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.control.DialogCommon;
import com.ralvetro.SharePreHelper;
import com.ralvetro.ViewHolder;
import com.garbera.adapter.HairSelectedAdapter;
import com.garbera.base.BaseActivity;
import com.garbera.entityjson.E_HairImage;
import com.garbera.external.service.FieldHolds;
import com.garbera.request.R_HairSelected;
import com.garbera.tcp.Pack;
import com.garbera.tcp.TcpCommand;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshGridView;

import dalvik.system.VMReleaseHead;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 美型教程 头发教程
 */
public class HgHairActivity extends BaseActivity {

	String image;
	int like;
	
	ImageView iv_hair_img;
	private FieldHolds Util;
	private TextView tv_title;

	private PullToRefreshGridView _pGridView;
	private GridView _gview;
	private HairSelectedAdapter hairAdapter;
	private Dialog _load;
	/**
	 * Stays -1 when the intent has no extra, which matches no case below and keeps the main title.
	 */
	private int HairStyleID = -1;
	private R_HairSelected rHair;
	private SharePreHelper sharePreHelper;

	/**
	 * One-based; while it is 1, showData replaces the list instead of appending.
	 */
	public int page = 1;
	private int perPage = 12;
	private int order_by = 1;
	public ArrayList<E_HairImage> _eHairList = new ArrayList<E_HairImage>();
	/**
	 * True while the pending request is a load-more, so refreshFinish knows a failed or empty
	 * reply must undo page++.
	 */
	private boolean _nextPage = false;
	private PullToRefreshBase.OnRefreshListener2<GridView> rListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			// Back to the first page; showData clears the old items when the reply arrives.
			page = 1;
			_nextPage = false;
			requestDataHair();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			// Advanced before the request; if that page is empty or fails, refreshFinish steps it
			// back, e.g. page 3 returning nothing returns to 2 so the next pull asks for 3 again.
			page++;
			_nextPage = true;
			requestDataHair();
		}
	};
	/**
	 * Category title text from tv_title; sent as the query tag and passed on to the detail screen.
	 */
	String tag;
	private RequestHandler requestHandler = new RequestHandler() {
		@Override
		public void onSuccess(int code, Object obj, HttpResponseParam param) {
			EntityBase rData = (EntityBase) obj;
			_load.show();
			// A null body or a false resultStatus is handled like an empty page.
			if (rData != null && rData.resultStatus) {
				showData(rData.list.obj);
				_load.dismiss();
			} else {
				refreshFinish(false);
				_load.dismiss();
			}
		}

		@Override
		public void onFailure(int code, String msg, HttpResponseParam param) {
			showMsg(msg);
			refreshFinish(false);
			_load.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_hg_hair);
		VMReleaseHead.release();
		// Must follow initial(), since initialValue uses tv_title and _pGridView and its first
		// request shows _load.
		initial();
		initialValue();
	}

	private void initial() {
		_load = DialogCommon.model().createLoadingDialog(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		_pGridView = (PullToRefreshGridView) findViewById(R.id._pgridview);
		_gview = _pGridView.getRefreshableView();
		hairAdapter = new HairSelectedAdapter(this, _eHairList);
		System.out.println("" + hairAdapter);
		_gview.setAdapter(hairAdapter);
		_gview.setSelector(R.color.transparent);
		_pGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position is passed as both pos and num; hair_img reads only pos.
						hair_img(view, position, position);
					}
				});
	}

	public void ll_hair_zan(View v) {
		Toast.makeText(this, "未开通点赞，可点击浏览大图...", Toast.LENGTH_SHORT).show();
	}

	private void initialValue() {
		Util = new FieldHolds(HgHairActivity.this, "MeiQv");

		HairStyleID = getIntent().getIntExtra("HairStyleID", -1);
		rHair = new R_HairSelected(this, requestHandler);
		int titleID = R.string.main_title;
		// HairStyleID is compared against view ids from the layout resources; any other value
		// keeps main_title.
		switch (HairStyleID) {
		case R.id.ll_t_new:
			titleID = R.string.hg_hair_new;
			break;
		case R.id.ll_t_hotsort:
			titleID = R.string.hg_hair_hotsort;
			break;
		case R.id.ll_t_hairdresser:
			titleID = R.string.hg_hair_hairdresser;
			break;
		case R.id.ll_t_tboy:
			titleID = R.string.hg_hair_tboy;
			break;
		case R.id.ll_t_tgirl:
			titleID = R.string.hg_hair_tgirl;
			break;
		case R.id.ll_t_qianwei:
			titleID = R.string.hg_hair_qianwei;
			break;
		case R.id.ll_t_panfa:
			titleID = R.string.hg_hair_panfa;
			break;
		case R.id.ll_t_party:
			titleID = R.string.hg_hair_party;
			break;
		case R.id.ll_t_bride:
			titleID = R.string.hg_hair_bride;
			break;
		}
		tv_title.setText(titleID);
		// Read back from the view so the tag is the resolved string, not the resource id.
		tag = tv_title.getText().toString();
		_pGridView.setOnRefreshListener(rListener);
		// BOTH enables pull-down and pull-up, routed to rListener above.
		_pGridView.setMode(PullToRefreshBase.Mode.BOTH);
		requestDataHair();
		findViewById(R.id.ll_scan_code).setVisibility(View.GONE);
	}

	private void refreshFinish(boolean comp) {
		if (_nextPage)
			page = comp ? page : page - 1;
		_pGridView.onRefreshComplete();
	}

	@SuppressLint("NewApi")
	public void showMsg(String msg) {
		Toast.makeText(this, msg, 0).show();
	}

	@SuppressWarnings("unchecked")
	private void showData(Object obj) {
		List<E_HairImage> cList = (ArrayList<E_HairImage>) obj;
		// An empty or null page leaves the items already shown in place.
		if (cList == null || cList.size() < 1) {
			refreshFinish(false);
		} else {
			refreshFinish(true);
			if (page == 1)
				_eHairList.clear();
			for (int i = 0; i < cList.size(); i++) {
				_eHairList.add(cList.get(i));
			}
			hairAdapter.notifyDataSetChanged();
		}
	}

	public void requestDataHair() {
		_load.show();
		rHair.getHairList(tag, page, perPage, order_by);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		rHair.destory();
		hairAdapter.dispose();
	}

	@Override
	public void btn_return_click(View v) {
		backToMainActivity();
	}

	private void backToMainActivity() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	public void hair_img(View v, int pos, int num) {
		ViewHolder vHolder = (ViewHolder) v.getTag();
		E_HairImage image = (E_HairImage) vHolder.Tag;
		Intent it = new Intent(HgHairActivity.this, HairWorksActivity.class);
		// The detail screen gets the full loaded list, the tapped position, the tag and the
		// current page.
		it.putExtra("hairs", _eHairList);
		it.putExtra("pos", pos);
		it.putExtra("tag", tag);
		it.putExtra("page", page);
		// 333 is the request code that onActivityResult matches to send the TCP command.
		startActivityForResult(it, 333);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
	    case 333:
	    	// Runs on every return with request code 333, whatever the result code; missing
	    	// preference values come back as null.
	    	Pack pack = new Pack(loadP("user_id"), loadP("user_name"), null, null);
			// The server address is read from FieldHolds under "tcpIP", with an empty string as
			// default.
			TcpCommand.send("F004", pack, Util.getString("tcpIP", ""), null);
				break;
	    default:
	        break;
	    }
	}
	/**
	 * Creates the preference helper on first use and reuses it afterwards.
	 */
	private String loadP(String name) {
		if (sharePreHelper == null) {
			sharePreHelper = new SharePreHelper(this);
		}
		return sharePreHelper.getString(name, null);
	}
}
