/*
 * Shows one guessing activity as a list: a header row with the activity's details, album,
 * countdown and price controls, followed by one row per bid. onCreate reads the E_Guess passed as
 * the "item" extra, wires the pull-to-refresh list and sends the first detail request. The shared
 * requestHandler stores the reply's guess, the caller's own entry (me), the bid list and the
 * server time, then refreshUi pushes them into GuessingDetailAdapter. Binding the header starts a
 * one-second Handler tick that redraws the remaining time until it reaches zero, and onDestroy
 * removes any pending tick.
 */
package com.garbera.hairstylist;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetro.ImageLoadHelper;
import com.ralvetro.ViewE;
import com.google.gson.Gson;
import com.garbera.base.BaseActivity;
import com.garbera.common.DateUtil;
import com.garbera.common.ProgressBackGround;
import com.garbera.entityjson.E_Bid;
import com.garbera.entityjson.E_Guess;
import com.garbera.entityjson.E_Guess_me;
import com.garbera.entityjson.MessageInfo;
import com.garbera.hairstylist.adapter.AlbumAdapter;
import com.garbera.request.R_Niubility;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GuessingDetailActivity extends BaseActivity {
	private static final long COUNT_DOWN_INTERVAL = 1000;
	private PullToRefreshListView lv_content;
	private GuessingDetailAdapter adapter;
	private List<E_Bid> bids = new ArrayList<E_Bid>();
	/**
	 * Login-required and failed-status replies return early with a redirect or a toast; every
	 * other reply, whatever its request code, ends in refreshUi.
	 */
	private RequestHandler requestHandler = new RequestHandler() {
		@Override
		public void onSuccess(int requestCode, Object entity,
				HttpResponseParam responce) {
			EntityBase rData = (EntityBase) entity;
			if (rData != null && rData.isNeedLogin) {
				// 如果请求只需要登录，重定向到登录界面,遇到此状态，立即执行登录动作
				showToLogin();
				return;
			} else if (rData != null && !rData.resultStatus) {
				// 如果请求状态有问题，则显示请求错误原因
				String eInfo = MessageInfo.model().getDescribe(rData.status_code);
				toast(eInfo);
				return;
			}
			switch (requestCode) {
			case 21002:
				// The countdown measures from this server time plus elapsed ticks, not from the
				// device clock.
				lastServerTime = rData.sertime;
				try {
					// info is a JSON object whose "info" field is the activity itself and whose
					// optional "me" field is the caller's own guess; me is set to null when that
					// field is absent, which shows the price entry controls in the header.
					JSONObject json = new JSONObject(rData.info);
					String info = json.optString("info");
					guessDetail = new Gson().fromJson(info, E_Guess.class);
					if(json.has("me")){
						me = new Gson().fromJson(json.optString("me"), E_Guess_me.class);
					}else{
						me = null;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// A missing list is treated as an empty page, so bids and the adapter never
				// receive null from here.
				List<E_Bid> temps = (List<E_Bid>) rData.list.obj;
				if(temps == null){
					temps = new ArrayList<E_Bid>();
				}
				// A refresh replaces the bids and resets pageNo to 1; a load-more appends and
				// advances pageNo, but only when rows are already present.
				if(!isLoadmore){
					pageNo = 1;
					bids = temps;
				}
				if(isLoadmore &&bids!=null && !bids.isEmpty()){
					pageNo = pageNo+1;
					bids.addAll(temps);
				}
				break;
			case 21003:
				String msg = "对不起,没有猜中";
				// The result comes from a plain substring search for "win":"1" with no spaces; any
				// other form, or a null info, shows the miss message.
				if(rData != null && rData.info != null && rData.info.indexOf("\"win\":\"1\"") != -1){
					msg = "恭喜你,猜中了";
				}
				AlertDialog dialog = new AlertDialog.Builder(
						GuessingDetailActivity.this).setMessage(msg)
						.setPositiveButton("确认", null).create();
				dialog.show();
				break;
			default:
				break;
			}
			// Runs for both request codes, so a guess result also re-renders the list with the
			// current data.
			refreshUi();
		}


		@Override
		public void onFailure(int requestCode, String error,
				HttpResponseParam responce) {
			// Ends the spinner so the list can be pulled again after an error.
			lv_content.onRefreshComplete();
			toast(error);
		}
	};
	private R_Niubility r_Niubility;
	private E_Guess guessDetail;
	private int pageNo = 1;
	private boolean isLoadmore = false;
	private TextView tv_remain;
	private long countTime = 0;
	/**
	 * Both values are in seconds: the countdown subtracts them and counts down one unit per tick
	 * of COUNT_DOWN_INTERVAL milliseconds; lastServerTime is overwritten by each detail reply,
	 * while tagetTime is not reassigned in this class.
	 */
	private long lastServerTime = 1425022299;
	private long tagetTime = 1425088800;
	private E_Guess_me me;
	/**
	 * updateCountDown searches the formatted text for each of these to give it the label style.
	 */
	private String[] COUNT_DOWN_LABELS = new String[] {"剩余", "天", "小时", "分钟", "秒"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_guessing_detail);
		// update() reads this object's active id, so the extra must be present before init and
		// initValue run.
		guessDetail = (E_Guess) getIntent().getSerializableExtra("item");
		init();
		initValue();
		// Shows the refreshing state before the first request, so loading is visible while
		// update() waits for its reply.
		lv_content.showRefreshState();
		update();
	}

	@Override
	protected void onDestroy() {
		// Removes the pending tick so countRunnable does not run and write to tv_remain after the
		// activity is destroyed.
		countHandler.removeCallbacks(countRunnable);
		super.onDestroy();
	}

	private void init() {
		lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
	}

	private void initValue() {
		((TextView)findViewById(R.id.tv_title)).setText("竞猜活动");
		// Only pull-down is enabled in this mode.
		lv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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
		r_Niubility = new R_Niubility(this, requestHandler);
		// The adapter starts with the intent's guess and no bids, so the header row renders before
		// any reply arrives.
		adapter = new GuessingDetailAdapter(guessDetail,null);
		lv_content.setAdapter(adapter);
	}

	private void update() {
		isLoadmore = false;
		// update and loadmore send the same request; only isLoadmore, read in onSuccess, decides
		// whether the reply replaces or extends bids.
		r_Niubility.getGuestingDetail(guessDetail.getActive_id());
	}

	private void loadmore() {
		isLoadmore = true;
		r_Niubility.getGuestingDetail(guessDetail.getActive_id());
	}

	private void refreshUi() {
		lv_content.onRefreshComplete();
		// The adapter keeps its own guessDetail reference, so the object parsed from the reply
		// must be copied in before setBids notifies the list.
		adapter.guessDetail = guessDetail;
		adapter.setBids(bids);
	}

	public void meun_item_click(View v) {
		
	}
	/**
	 * Row 0 is the header built from guessDetail and row n (n >= 1) shows bids[n - 1], so getCount
	 * is bids.size() + 1: three bids give four rows.
	 */
	class GuessingDetailAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private E_Guess guessDetail;
		private List<E_Bid> bids;
		private AlbumAdapter adapter;

		public GuessingDetailAdapter(E_Guess guessDetail,List<E_Bid> bids) {
			this.guessDetail = guessDetail;
			this.bids = bids;
			if(this.bids == null){
				this.bids = new ArrayList<E_Bid>();
			}
			inflater = LayoutInflater.from(GuessingDetailActivity.this);
		}

		@Override
		public int getCount() {
			return bids.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? this.guessDetail : bids
					.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setBids(List<E_Bid> bids) {
			this.bids = bids;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View rootView = convertView;
			// The R.id.is_header tag marks header views, so a recycled view is reused only when
			// its kind matches the position; otherwise a fresh layout is inflated.
			if (position == 0) {
				if (rootView == null
						|| rootView.getTag(R.id.is_header) == null) {
					rootView = inflater.inflate(R.layout.head_guessing,
							null);
				}
				// inflate the header view
				inflateDetailView(rootView);
			} else {

				if (rootView == null
						|| rootView.getTag(R.id.is_header) != null) {
					rootView = inflater.inflate(
							R.layout.item_guessing_price, null);
				}
				// inflate each item view
				E_Bid bid = bids.get(position - 1);
				inflateGuessingListView(rootView, bid);
			}

			return rootView;
		}

		/**
		 * Runs each time row 0 is bound, so it re-reads tv_remain, restarts the tick and
		 * re-attaches every click listener on the given view.
		 */
		private void inflateDetailView(final View rootView) {
			GridView gv_album = (GridView) rootView.findViewById(R.id.gv_album);
			String[] picUrls = guessDetail.getImageUrls();
			// The album adapter is built once from the first image list and reused on later binds.
			if(adapter == null){
				adapter = new AlbumAdapter(GuessingDetailActivity.this, picUrls);
			}
			gv_album.setAdapter(adapter);
			// tv_remain becomes the view updateCountDown writes to; startCountTime removes any
			// pending tick first, so rebinding the header does not stack ticks.
			tv_remain = (TextView) rootView.findViewById(R.id.tv_remain);
			startCountTime();
			// When the reply contains the caller's own guess, the price entry row and submit
			// button are hidden; otherwise both are shown.
			if(me!= null){
				rootView.findViewById(R.id.ll_3).setVisibility(View.GONE);
				rootView.findViewById(R.id.btn_sure).setVisibility(View.GONE);
			}else{
				rootView.findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.btn_sure).setVisibility(View.VISIBLE);
			}
			final EditText et_guessing_price = (EditText) rootView.findViewById(R.id.et_guessing_price);
			Button btn_add= (Button) rootView.findViewById(R.id.btn_add);
			Button btn_del= (Button) rootView.findViewById(R.id.btn_del);
			btn_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Empty text becomes 0; otherwise the value goes up by one and is clamped to
					// 0..100000, e.g. 99999 becomes 100000 and 100000 stays 100000.
					String oldPriceStr = et_guessing_price.getText().toString();
					Integer guessingPrice = 0;
					if(TextUtils.isEmpty(oldPriceStr)){
						guessingPrice = 0;
					}else{
						int oldPrice = Integer.parseInt(oldPriceStr);
						guessingPrice = ++oldPrice;
					}
					if(guessingPrice < 0){
						guessingPrice = 0;
					}
					if(guessingPrice > 100000){
						guessingPrice = 100000;
					}
					et_guessing_price.setText(""+guessingPrice);
				}
			});
			
			btn_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Empty text becomes 0; otherwise the value goes down by one with a floor of
					// 0, e.g. 1 becomes 0 and 0 stays 0; this button has no upper clamp.
					String oldPriceStr = et_guessing_price.getText().toString();
					Integer guessingPrice = 0;
					if(TextUtils.isEmpty(oldPriceStr)){
						guessingPrice = 0;
					}else{
						int oldPrice = Integer.parseInt(oldPriceStr);
						guessingPrice = --oldPrice;
					}
					if(guessingPrice < 0){
						guessingPrice = 0;
					}
					et_guessing_price.setText(""+guessingPrice);
				}
			});
			
			ViewE viewHolder = new ViewE(rootView);
			ImageView iv_face = ((ImageView) viewHolder.get(R.id.iv_face));
			ImageLoadHelper.displayRoundAvatar("drawable://2130837796", iv_face);
			ImageLoadHelper
					.displayRoundAvatar(
							"http://img.hb.aicdn.com/ce75b36a9d54f5c85f9e03ed2387fc4137eec08767850-y4Ldux_sq320",
							iv_face);
			viewHolder.setText(R.id.tv_name, guessDetail.getUser_name());
			viewHolder.setText(R.id.tv_title, guessDetail.getTitle());
			viewHolder.setText(R.id.tv_state, guessDetail.getStateStr());
			viewHolder.setText(R.id.tv_phone, "电话:"+guessDetail.getTelephone());
			viewHolder.setText(R.id.tv_des, guessDetail.getDes());
			// Only status "1" enables the state label; any other value, including null, disables
			// it.
			if (!"1".equals(guessDetail.getStatus())) {
				viewHolder.get(R.id.tv_state).setEnabled(false);
			} else {
				viewHolder.get(R.id.tv_state).setEnabled(true);
			}
			ProgressBackGround pbg = (ProgressBackGround) rootView.findViewById(R.id.pbg);
			// The count is divided by 100 to get the progress fraction, e.g. a count of 25 gives
			// 0.25.
			pbg.setProgress(guessDetail.getCount() * 1.0f / 100);
			viewHolder.setOnClickListener(R.id.btn_sure, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String price = et_guessing_price.getText().toString();
					// Submits the entered text unchanged, including when it is empty.
					r_Niubility.guess(guessDetail.getActive_id(), price);
				}
			});
			// Lets getView tell this view apart from bid rows when it is recycled.
			rootView.setTag(R.id.is_header, true);
		}

		private void inflateGuessingListView(View rootView, E_Bid bid) {
			ViewE viewe = new ViewE(rootView);
			viewe.setText(R.id.tv_price, bid.getGuess_money()+"元");
			// The bid's guess time is reformatted by DateUtil with this pattern.
			viewe.setText(R.id.tv_time, DateUtil.strToDateStr(bid.getGuess_time(), "yyyy-MM-dd HH:mm:ss"));
			viewe.setText(R.id.tv_name, bid.getUser_name());
		}

	}
	/**
	 * Remaining seconds are tagetTime minus lastServerTime minus ticks counted so far, floored at
	 * 0; e.g. 3700 gives 剩余01小时01分钟40秒. Only a positive remainder schedules the next tick, so
	 * ticking stops at 0.
	 */
	private void updateCountDown() {
		long duration = tagetTime - lastServerTime-countTime;
		if(duration<0){
			duration =0;
		}
		if(duration>0){
			startCountTime();
		}
		String timeStr = formatTimeDuration(duration);
		SpannableString text = new SpannableString(timeStr);
		int style_font_label = R.style.count_down_font_1;
		int style_font_digit = R.style.count_down_font_2;
		// indexOf marks only the first occurrence of each label, which is enough because each
		// label appears at most once in the formatted text.
		for(String sLabel : COUNT_DOWN_LABELS){
			int loc = timeStr.indexOf(sLabel);
			int end = loc + sLabel.length();
			if (loc >= 0) {
				text.setSpan(new TextAppearanceSpan(this, style_font_label), loc, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// Every run of digits then gets the digit style.
		Pattern digitPattern = Pattern.compile("\\d+");
		Matcher m = digitPattern.matcher(timeStr);
		while (m.find()) {
			text.setSpan(new TextAppearanceSpan(this, style_font_digit), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv_remain.setText(text);
	}
	
	private Handler countHandler = new Handler();
	private Runnable countRunnable = new Runnable() {
		@Override
		public void run() {
			// Each tick adds one second of elapsed time before the text is redrawn.
			countTime++;
			updateCountDown();
		}
	};

	private void startCountTime(){
		// The Handler binds to the UI thread's looper when the activity is created, so run()
		// can update tv_remain.
		countHandler.removeCallbacks(countRunnable);
		countHandler.postDelayed(countRunnable, COUNT_DOWN_INTERVAL);
	}
	/**
	 * Splits seconds into days, hours, minutes and seconds, each padded to at least two digits,
	 * and drops leading zero units: 90061 gives 剩余01天01小时01分钟01秒, 59 gives 剩余59秒.
	 */
	private static String formatTimeDuration(long duration) {
		long sec = duration % 60;
		long min = (duration / 60) % 60;
		long hour = (duration / 60 / 60) % 24;
		long day = duration /60/60/24;
		DecimalFormat df = new DecimalFormat("00");
		if(day > 0) {
			return "剩余" + df.format(day) + "天" + df.format(hour) + "小时" + df.format(min) + "分钟" + df.format(sec) + "秒";
		}
		if (hour > 0) {
			return "剩余"+ df.format(hour) + "小时" + df.format(min) + "分钟" + df.format(sec) + "秒";
		}
		if (min > 0) {
			return "剩余"+ df.format(min) + "分钟" + df.format(sec) + "秒";
		}
		return "剩余"+ df.format(sec) + "秒";
	}

}
