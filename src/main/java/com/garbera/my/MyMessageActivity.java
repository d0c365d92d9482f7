/*
 * Paged, pull-to-refresh list of the user's messages with swipe-to-delete. Page, _nextPage and
 * _dList are shared by the refresh listener, onResume and requestHandler: each request asks for
 * page Page of perPage rows, and the handler either replaces the list on page 1 or appends,
 * undoing the Page step when a load-more fails. Tapping a row marks it read locally and on the
 * server, then opens MyMessageDetailActivity with its JSON. A long press opens a swipe row whose
 * delete button queues the position in pList and sends a delete request. Its response then removes
 * or drops queued positions.
 */
package com.garbera.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbera.adapter.MyMessageSwipeAdapter;
import com.garbera.base.BaseActivity;
import com.garbera.entityjson.E_MyMessage;
import com.garbera.request.R_Message;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import dalvik.system.VMReleaseHead;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity {

	/** title */
	private TextView tv_title;

	/** data */
	private MyMessageSwipeAdapter _Adapter;
	private ListView _ListView;
	private PullToRefreshListView _pListView;
	private R_Message rMessage;
	/**
	 * Page is 1-based; perPage is the number of rows asked for per request.
	 */
	private int Page = 1, perPage = 12;
	private List<E_MyMessage> _dList = new ArrayList<E_MyMessage>();
	/**
	 * True only for a pull-up load-more, so refreshFinish knows whether a failure must undo the
	 * Page increment.
	 */
	private boolean _nextPage = false;
	/**
	 * Sent unchanged as the read argument of every getMessageList call.
	 */
	private String read = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_my_message);

		VMReleaseHead.release();

		// view
		initial();

		// value
		initialValue();
	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		_pListView = (PullToRefreshListView) findViewById(R.id.ptlv_list);
		_ListView = _pListView.getRefreshableView();
		 _Adapter = new MyMessageSwipeAdapter(MyMessageActivity.this, _dList);
		 _Adapter.setDelListener(delClickListener);
		 _Adapter.setCanDel(true);
		_ListView.setAdapter(_Adapter);
		_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// If closeOpenItem returns true the tap only closed an open swipe row and no
				// detail opens; position - 1 maps the list position to the adapter index.
				if(!_Adapter.closeOpenItem()){
					E_MyMessage infos = (E_MyMessage) _Adapter.getItem(position - 1);
					_Adapter.setReadState(position - 1);
					toDetails(infos);
				}
			}
		});
		
		_ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only one row may be swiped open at a time; returning true consumes the long
				// press so the item click does not fire as well.
				if(_Adapter.CanDel && !_Adapter.hasOpenItem()){
					_Adapter.openSwipeItem(position - 1);
				}
				return true;
			}
		});
	}

	// 查看详情
	private void toDetails(E_MyMessage infos) {
		if(infos!=null){
			Intent intent = new Intent(this, MyMessageDetailActivity.class);
			// The uuid is sent as a one-element JSON array string, e.g. uuid abc becomes ["abc"].
			rMessage.setMessageReaded("[\"" + infos.messuuid + "\"]");
			intent.putExtra("MessageJson", infos.JsonText);
			startActivity(intent);
		}
	}

	private void initialValue() {
		rMessage = new R_Message(this, requestHandler);
		// title
		tv_title.setText(R.string.title_my_message);

		// 上下拉刷新
		_pListView.setOnRefreshListener(rListener);
		// BOTH enables pull-down to reload page 1 and pull-up to load the next page.
		_pListView.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	/**
	 * Static, so it reflects whichever instance last paused or resumed: true between onResume and
	 * onPause.
	 */
	public static boolean isForeground = false;
	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list reloads from the first page every time the screen comes back, for example
		// after returning from details.
		Page = 1;
		_nextPage = false;
		_pListView.showRefreshState();
		requestData();
		isForeground = true;
	}

	private void showData(Object obj) {
		List<E_MyMessage> cList = (ArrayList<E_MyMessage>) obj;
		// A null or empty page counts as a failed refresh: Page is rolled back for a load-more and
		// the shown rows stay unchanged.
		if (cList != null && cList.size() >= 1) {
			refreshFinish(true);
			// Page 1 replaces the rows so a pull-down or resume does not duplicate them; later
			// pages append.
			if (Page == 1)
				_dList.clear();
			for (int i = 0; i < cList.size(); i++) {
				_dList.add(cList.get(i));
			}
			_Adapter.notifyDataSetChanged();
		} else {
			refreshFinish(false);
		}
	}
	private List<Integer> pList = new ArrayList<Integer>();
	/**
	 * pList holds the adapter positions sent for deletion. One successful delete response removes
	 * every queued position, highest index first.
	 */
	private void delItems(){//处理要删除的项
		synchronized(this){
			if(pList.size()>=1){
				// Deleting from the highest index down keeps the lower queued indices valid, e.g.
				// queue [2, 5] removes 5 first, so index 2 still points at the row that was
				// tapped.
				Collections.sort(pList, Collections.reverseOrder());
				while (true) {
					int item = pList.get(0);
					_Adapter.delItem(item);
					pList.remove(0);
					if(pList.size()<=0)break;
				}
			}
		}
	}

	/**
	 * On a failed delete, drops the earliest queued position and leaves the rest for their own
	 * responses.
	 */
	private void dropFailedDel(){
		synchronized(this){
			if(pList.size()>=1)
				pList.remove(0);
		}
	}
	
	

	private void refreshFinish(boolean comp) {
		// Only load-more moves Page forward, so only then is a failure undone: a pull-up from 3
		// asks for 4, a failure sets Page back to 3, and the next pull-up asks for 4 again.
		if (_nextPage)
			Page = comp ? Page : Page - 1;
		_pListView.onRefreshComplete();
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
			Page++;
			_nextPage = true;
			requestData();
		}
	};

	public void requestData() {
		rMessage.getMessageList(Page, perPage, read);
	}
	
	// 删除
	private View.OnClickListener delClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			if(obj instanceof Integer){
				// The delete button's tag carries the adapter index; it is queued before the
				// request so the response can find it.
				int position = Integer.parseInt(obj.toString());
				pList.add(position);
				E_MyMessage infos = (E_MyMessage) _Adapter.getItem(position);
				rMessage.delMessage(infos.messtime,"[\"" + infos.messuuid + "\"]");
			}
		}
	};

	// 返回信息
	private RequestHandler requestHandler = new RequestHandler() {

		@Override
		public void onSuccess(int action, Object packet, HttpResponseParam param) {
			EntityBase rData = (EntityBase) packet;
			// The login prompt does not end handling; the switch below still processes the same
			// response.
			if (rData != null && rData.isNeedLogin)
				showToLogin();
			switch (action) {
			case 19001://消息列表
				if (rData != null && rData.resultStatus) {
					showData(rData.list.obj);
				} else {
					refreshFinish(false);
				}
				break;
			case 19003://删除消息
				if (rData != null && rData.resultStatus){
					delItems();
				}
				else {
					dropFailedDel();
					showMsg("删除失败！");
				}
				break;
				
			default:
				break;
			}
		}

		@Override
		public void onFailure(int action, String error, HttpResponseParam param) {
			// Any failure ends the refresh animation and rolls back a pending load-more, including
			// a failed delete.
			if (action == 19003)
				dropFailedDel();
			showMsg(error);
			refreshFinish(false);
		}
	};

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void btn_return_click(View v) {
		backToMainActivity();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Adapter and request object are released only once the screen is destroyed.
		_Adapter.dispose();
		rMessage.destory();
	};

	/**
	 * 返回
	 */
	private void backToMainActivity() {
		finish();
	}

	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
