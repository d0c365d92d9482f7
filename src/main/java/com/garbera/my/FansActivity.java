/*
 * Shows the user's fans in a pull-to-refresh list, fetched through R_Fans at 12 per page. onCreate
 * sets up the list and requests page 1, and onResume resets to page 1 and requests again, so
 * coming back to the screen reloads it. Replies go through requestHandler to showData, which
 * replaces or extends _dList. refreshFinish ends the pull and rolls Page back after an empty or
 * failed next-page load. Tapping a row opens FocusUsersActivity with that fan's user id, and both
 * the back key and the return button just finish.
 */
package com.garbera.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.control.DialogCommon;
import com.ralvetro.SharePreUser;
import com.garbera.adapter.MyFansAdapter;
import com.garbera.base.BaseActivity;
import com.garbera.entityjson.E_Member;
import com.garbera.request.R_Fans;
import com.garbera.tech.AddMemberActivity;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import dalvik.system.VMReleaseHead;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView _ListView;
	private Dialog loading;
	private PullToRefreshListView _pListView;
	private MyFansAdapter _Adapter;
	/**
	 * Passed to the adapter at creation, so showData fills this list and then notifies the
	 * adapter.
	 */
	private List<E_Member> _dList = new ArrayList<E_Member>();
	private int Page = 1;
	private int perPage = 12;

	private boolean _nextPage = false;

	private R_Fans rFans;
	private double CouponMoney = 0;
	private TextView tv_title;

	private SharePreUser shareuser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_my_fans);
		VMReleaseHead.release();
		initial();
		initialValue();
	}

	private void initial() {
		shareuser = new SharePreUser(FansActivity.this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		_pListView = (PullToRefreshListView) findViewById(R.id.list_fans);
		_ListView = _pListView.getRefreshableView();
		_Adapter = new MyFansAdapter(FansActivity.this, _dList);
		_ListView.setAdapter(_Adapter);
		_pListView.setOnRefreshListener(rListener);
		_pListView.setMode(PullToRefreshBase.Mode.BOTH);

		_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The list position is shifted down by one before it is used as the adapter
					// index.
					E_Member eMember = (E_Member) _Adapter.getItem(position - 1);
					toPrensentTo(eMember);

			}
		});
	}

	private void toPrensentTo(E_Member member) {
		if (member!=null) {
			Intent intent1 = new Intent(FansActivity.this,FocusUsersActivity.class);
			int user_id = member.user_id;
			// FocusUsersActivity reads this id under the key User_Id, and falls back to -1 when
			// the extra is absent.
			intent1.putExtra("User_Id", user_id);
			startActivity(intent1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting Page and _nextPage makes this a fresh load, so showData clears _dList before
		// adding the reply.
		Page = 1;
		_nextPage = false;
		requestData();
	}

	private void initialValue() {
		// Created before the first requestData call, which shows it; onResume also relies on it
		// and runs after onCreate.
		loading = DialogCommon.model().createLoadingDialog(this);
		tv_title.setText(R.string.my_fans);
		rFans = new R_Fans(this, requestHandler);
		requestData();
	}

	public void member_click(View v) {
		Intent it = new Intent(FansActivity.this, AddMemberActivity.class);
		startActivity(it);
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> rListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Page = 1;
			_nextPage = false;
			requestData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			Page += 1;
			_nextPage = true;
			requestData();
		}
	};

	private RequestHandler requestHandler = new RequestHandler() {
		public void onSuccess(int code, Object obj, HttpResponseParam param) {
			EntityBase rData = (EntityBase) obj;
			loading.dismiss();
			// A null reply or a false resultStatus counts as an empty load.
			if (rData != null && rData.resultStatus) {
				showData(rData.list.obj);
			} else {
				refreshFinish(false);
			}
		};

		public void onFailure(int code, String msg, HttpResponseParam param) {
			loading.dismiss();
			showMsg(msg);
			refreshFinish(false);
		};
	};


	private void showData(Object obj) {
		@SuppressWarnings("unchecked")
		List<E_Member> cList = (ArrayList<E_Member>) obj;
		if (cList == null || cList.size() < 1) {
			refreshFinish(false);
			return;
		}
		refreshFinish(true);
		if (Page == 1)
			_dList.clear();
		for (int i = 0; i < cList.size(); i++) {
			_dList.add(cList.get(i));
		}
		_Adapter.notifyDataSetChanged();

	}

	/**
	 * For example, Page 2 pulled up to 3 with a failed or empty reply goes back to 2, so the next
	 * pull-up retries page 3. Pull-downs leave Page at 1.
	 */
	private void refreshFinish(boolean comp) {
		if (_nextPage)
			Page = comp ? Page : Page - 1;
		_pListView.onRefreshComplete();
	}

	public void requestData() {
		// Shown here and dismissed in both the success and the failure callback of requestHandler.
		loading.show();
		rFans.getFansList(Page, perPage);
	}

	public void showMsg(String msg) {
		Toast.makeText(FansActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void btn_return_click(View v) {
		backToMainActivity();
	}

	private void backToMainActivity() {
		this.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed here and closes the screen the same way the return button does; other
		// keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showMsg(""+((List) _ListView).get(position));
	}

}
