/*
 * Lists guessing activities in a pull-to-refresh list and opens GuessingDetailActivity for a
 * tapped row. Pulling down calls update() for page 1 and pulling up calls loadmore() for pageNo +
 * 1. The shared requestHandler replaces or appends to guessDetails depending on isLoadmore, then
 * refreshUi creates the adapter on the first reply and hands it the list afterwards. toDetail
 * passes the tapped E_Guess as the "item" extra that the detail screen reads.
 */
package com.garbera.hairstylist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ralvetro.ImageLoadHelper;
import com.ralvetro.ViewE;
import com.garbera.base.BaseActivity;
import com.garbera.entityjson.E_Guess;
import com.garbera.entityjson.MessageInfo;
import com.garbera.hairstylist.adapter.AlbumAdapter;
import com.garbera.request.R_Niubility;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GuessingsActivity extends BaseActivity {
	private PullToRefreshListView lv_content;
	private GuessingsAdapter guessingsAdapter;
	private RequestHandler requestHandler = new RequestHandler() {
		@Override
		public void onSuccess(int requestCode, Object entity,
				HttpResponseParam responce) {
			EntityBase rData = (EntityBase) entity;
			// Both early returns end the spinner themselves because refreshUi, which normally does
			// it, is skipped.
			if (rData != null && rData.isNeedLogin) {
				// 如果请求只需要登录，重定向到登录界面,遇到此状态，立即执行登录动作
				lv_content.onRefreshComplete();
				showToLogin();
				return;
			} else if (rData != null && !rData.resultStatus) {
				// 如果请求状态有问题，则显示请求错误原因
				String eInfo = MessageInfo.model().getDescribe(rData.status_code);
				lv_content.onRefreshComplete();
				toast(eInfo);
				return;
			}
			// A null reply or a missing list is treated as an empty page.
			List<E_Guess> temps = rData == null ? null : (List<E_Guess>) rData.list.obj;
			if(temps == null){
				temps = new ArrayList<E_Guess>();
			}
			// A refresh replaces the list and resets pageNo to 1; a load-more appends and advances
			// pageNo only when the list already has rows, e.g. after page 2 is merged the next
			// pull-up asks for page 3.
			if(!isLoadmore){
				pageNo = 1;
				guessDetails = temps;
			}
			if(isLoadmore && guessDetails!=null && !guessDetails.isEmpty()){
				pageNo = pageNo+1;
				guessDetails.addAll(temps);
			}
			refreshUi();
		}


		@Override
		public void onFailure(int requestCode, String error,
				HttpResponseParam responce) {
			lv_content.onRefreshComplete();
			toast(error);
		}
	};
	private R_Niubility r_Niubility;
	private List<E_Guess> guessDetails = new ArrayList<E_Guess>();
	private int pageNo = 1;
	private boolean isLoadmore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_guessings);
		init();
		initValue();
		lv_content.showRefreshState();
		update();
		// Checks the guessing radio button so it shows as selected on this screen.
		RadioButton rb_1 = (RadioButton) findViewById(R.id.rb_album);
		RadioButton rb_2 = (RadioButton) findViewById(R.id.rb_guessing);
		rb_2.setChecked(true);
	}

	private void init() {
		lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
	}

	private void initValue() {
		r_Niubility = new R_Niubility(this, requestHandler);
	    // Both directions are enabled, so pulling down refreshes and pulling up loads the next
	    // page.
	    lv_content.setMode(PullToRefreshBase.Mode.BOTH);
		lv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				update();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadmore();
			}
		});
	}

	private void update() {
		isLoadmore = false;
		r_Niubility.getGuestingActivitys(1);
	}

	private void loadmore() {
		isLoadmore = true;
		// Requests the page after the last one merged; pageNo itself advances only once the reply
		// is appended.
		r_Niubility.getGuestingActivitys(pageNo+1);
	}

	private void refreshUi() {
		lv_content.onRefreshComplete();
		// The adapter is created on the first reply, so the list has no adapter until then.
		if(guessingsAdapter == null){
			guessingsAdapter = new GuessingsAdapter(guessDetails);
			lv_content.setAdapter(guessingsAdapter);
		}else{
			guessingsAdapter.setItems(guessDetails);
		}
	}

	class GuessingsAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * On load-more the activity appends to this same list object, so setItems mainly serves to
		 * trigger notifyDataSetChanged.
		 */
		private List<E_Guess> guessDetails;

		public GuessingsAdapter(List<E_Guess> guessDetails) {
			this.guessDetails = guessDetails;
			inflater = LayoutInflater.from(GuessingsActivity.this);
		}
		
		public void setItems(List<E_Guess> guessDetails) {
			this.guessDetails = guessDetails;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return guessDetails == null ? 0 :guessDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View rootView = convertView;
			// Every row uses one layout, so any recycled view is reused and all of its fields are
			// rewritten below.
			if (rootView == null) {
				rootView = inflater.inflate(R.layout.item_guessing,null);
			}
			// inflate each item view
			ViewE viewHolder = new ViewE(rootView);
			ImageView iv_face = ((ImageView) viewHolder.get(R.id.iv_face));
			ImageLoadHelper.displayRoundAvatar("drawable://2130837796", iv_face);
			ImageLoadHelper
					.displayRoundAvatar(
							"http://img.hb.aicdn.com/ce75b36a9d54f5c85f9e03ed2387fc4137eec08767850-y4Ldux_sq320",
							iv_face);
			E_Guess item = guessDetails.get(position);
			viewHolder.setText(R.id.tv_name, item.getUser_name());
			viewHolder.setText(R.id.tv_title, item.getTitle());
			viewHolder.setText(R.id.tv_state, item.getStateStr());
			// Only status "1" enables the state label; any other value, including null, disables
			// it.
			if (!"1".equals(item.getStatus())) {
				viewHolder.get(R.id.tv_state).setEnabled(false);
			} else {
				viewHolder.get(R.id.tv_state).setEnabled(true);
			}
			viewHolder.setText(R.id.tv_join, item.getIn_member_count()
					+ "人参与");
			
			viewHolder.setText(R.id.tv_des, item.getDes());
			GridView gridView = (GridView) viewHolder.get(R.id.gv_album);
			// A new album adapter is made on each bind because a recycled row may now show another
			// item's images.
			AlbumAdapter adapter = new AlbumAdapter(GuessingsActivity.this, item.getImageUrls());
			gridView.setAdapter(adapter);
			// The listener is replaced on each bind, so a recycled row opens the item it currently
			// shows.
			rootView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toDetail(v,position);
				}
			});
			return rootView;
		}

	}
	/**
	 * pos indexes guessDetails directly; the E_Guess is sent under "item", which
	 * GuessingDetailActivity reads as a serializable extra in onCreate.
	 */
	public void toDetail(View view,int pos){
		Intent intent = new Intent(this,GuessingDetailActivity.class);
		intent.putExtra("item", guessDetails.get(pos));
		startActivity(intent);
	}
}
