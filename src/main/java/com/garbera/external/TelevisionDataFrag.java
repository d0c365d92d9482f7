/*
 * Builds a home-screen fragment that loads a movie list from a local server and a banner list from
 * a web API, then shows an auto-advancing banner gallery above a list grouped by category.
 * onCreateView inflates the layout, and initV resets state, sends both requests and starts the
 * gallery timer and a watcher thread. The movie response passes through show1, repeatData,
 * SlidingData and TheData, which fill the category strip and the grouped rows; the banner response
 * passes through show and init. The isDestory flag is set in onDestroyView, and once it is set,
 * late callbacks and the timeout check do nothing.
 */
package com.garbera.external;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.garbera.base.BaseFragment;
import com.garbera.external.service.ArraySave;
import com.garbera.external.service.FieldHolds;
import com.garbera.external.service.GuideGalleryForFrag;
import com.garbera.external.service.LoadDialog;
import com.garbera.external.service.TelevisionData;
import com.garbera.external.service.TelevisionHome;
import com.garbera.external.service.TvHelper;
import com.garbera.tech.R;
import com.garbera.zxing.qrcode.ScanQRcodeActivity;
import com.network.common.Request;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import dalvik.system.VMReleaseHead;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelevisionDataFrag extends BaseFragment implements
		View.OnClickListener {
	private View parent;
	private ListView list_stylist;
	private GridView mGridView;
	/**
	 * One entry per category title, appended by TheData and used as the list adapter's data.
	 */
	private List<TelevisionHome> televisionHome = new ArrayList<TelevisionHome>();
	/**
	 * Every parsed movie in response order; TheData slices it per category and also hands the
	 * whole list to ArraySave.
	 */
	private List<TelevisionData> mtelevision = new ArrayList<TelevisionData>();
	private MovieDataBaseAdapter movieData;
	private Dialog loadingDialog;
	private FieldHolds Util;
	/**
	 * Category titles; show1 overwrites this array with "最新" at index 0 followed by each movie's
	 * type before repeatData copies it into list.
	 */
	private String[] titleData = { "最新", "娱乐", "动漫", "微电影", "大电影" };
	/**
	 * Deduplicated category titles, the single index shared by the title strip, the grouped rows
	 * and the strip's click handler.
	 */
	private ArrayList list = new ArrayList();
	/**
	 * Stays true until the movie response is parsed far enough to find info, or the request fails;
	 * the 15 second check in onNetStart shows its message only while it is still true.
	 */
	private boolean type = true;
	public GuideGalleryForFrag images_ga; /** 轮播 */
	/**
	 * Every request callback and the timeout check test this, so responses that arrive after
	 * onDestroyView are dropped.
	 */
	private boolean isDestory = false; /** 页面是否隐藏 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.home_television_data_for_frag, null);
		initV();
		return parent;
	}

	protected void initV() {
		VMReleaseHead.release();
		// Opens the key-value store; idname holds the API base that geTadvertising reads later,
		// and H002 is cleared each time a view is created.
		Util = new FieldHolds(mActivity, "MeiQv");
		Util.saveString("H002", "");
		Util.saveString("idname", "http://www.demo-site.example/index.php/api/");
		// Flags and lists are reset because the same fragment instance can get a new view after
		// onDestroyView set the flags and after earlier rows were added.
		isDestory = false;
		isExit = false;
		televisionHome = new ArrayList<TelevisionHome>();
		mtelevision = new ArrayList<TelevisionData>();
		list = new ArrayList();
		Initialize();
		// Without a network, only the WIFI hint is shown and the movie request is skipped; the
		// banner request below still runs.
		if (!LoadDialog.AccessToNetwork(mActivity)) {
			LoadDialog.DialogControl(mActivity, "请先连接店内 WIFI！", true);
		} else {
			UploadPhotos();
		}
		
		geTadvertising();
		// A fresh task is needed because a cancelled TimerTask cannot be scheduled again; the
		// first tick comes after 5 s and then every 5 s.
		timeTaks = new ImageTimerTask();
		autoGallery.scheduleAtFixedRate(timeTaks, 5000, 5000);
		// Watcher loop: every 1.5 s, if timeFlag is false, it sets timeCondition and wakes waiters
		// on the task, then sets timeFlag back to true; the check against this makes an older
		// thread stop once timeThread points to a newer one.
		timeThread = new Thread() {
			public void run() {
				while (!isExit && timeThread == this) {

					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					synchronized (timeTaks) {
						if (!timeFlag) {

							timeTaks.timeCondition = true;
							timeTaks.notifyAll();
						}

					}
					timeFlag = true;
				}
			}
		};
		timeThread.start();
	}

	private void Initialize() {
		// The header holding the category grid scrolls with the list; it is added before any
		// adapter is set, which older ListView versions require.
		list_stylist = (ListView) findViewById(R.id.list_television);
		View headView = LayoutInflater.from(mActivity).inflate(
				R.layout.insert_movie2, null);
		list_stylist.addHeaderView(headView);
		mGridView = (GridView) headView.findViewById(R.id.grid);
	}

	/**
	 * Copies titleData into list, skipping titles already there; for titleData ["最新", A, A, B, A,
	 * B], list becomes ["最新", A, B]. The strip is built before the rows.
	 */
	private void repeatData() {
		for (int i = 0; i < titleData.length; i++) {
			if (!list.contains(titleData[i])) {
				list.add(titleData[i]);
			}
		}
		SlidingData();
		TheData();
	}

	private void toScanQR() {
		Intent intent = new Intent(mActivity, ScanQRcodeActivity.class);
		startActivity(intent);
		mActivity.finish();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * One row per title: "最新" takes the movies at indexes 0 to 9 whatever their type, and any
	 * other title takes the first four movies of that type. With 12 movies, 5 of them of type A,
	 * the first row holds 10 and row A holds 4. Rows are appended, so televisionHome must be empty
	 * beforehand, as initV ensures.
	 */
	void TheData() {
		for (int i = 0; i < list.size(); i++) {
			String title = list.get(i).toString();
			List<TelevisionData> television = new ArrayList<TelevisionData>();
			int dq = 0;
			for (int k = 0; k < mtelevision.size(); k++) {
				TelevisionData tv = mtelevision.get(k);
				if (title.equals("最新") && k < 10) {
					television.add(tv);
				} else if (tv.getType().equals(title) && dq < 4) {
					dq += 1;
					television.add(tv);
				}
			}
			televisionHome.add(new TelevisionHome(title, television));
		}
		movieData = new MovieDataBaseAdapter(mActivity, televisionHome);
		list_stylist.setAdapter(movieData);
		// Publishes the full movie list and the titles through ArraySave's static setters.
		ArraySave.setMtelevisionData(mtelevision);
		ArraySave.setList(list);
	}

	public void SlidingData() {
		// Sizes the grid at 85 dp per title with one column per title, so all titles sit in a
		// single horizontal row; 3 titles give 255 dp, converted to pixels.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) (TvHelper.convertDpToPixel(85, mActivity) * list
						.size()), LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		mGridView.setLayoutParams(layoutParams);
		MovieTitleBaseAdapter adapter = new MovieTitleBaseAdapter(mActivity,
				list, "1");
		mGridView.setAdapter(adapter);
		mGridView.setNumColumns(adapter.getCount());
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
					long id) {
				// The position indexes list directly because the adapter was built from that same
				// list; the title goes to TelevisionActivity as the extra index.
				String type = list.get(position).toString();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(mActivity, TelevisionActivity.class);
				bundle.putString("index", type);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	// 查询所有得电影=========================================
	public void UploadPhotos() {
		// The dialog is cancelled by show1, by the failure callback, or by the 15 second check.
		loadingDialog = LoadDialog.createLoadingDialog(mActivity, "");
		loadingDialog.show();
		// The host comes from the stored tcpIP value on port 7001; an empty value leaves the URL
		// without a host.
		String url = "http://" + Util.getString("tcpIP", "")
				+ ":7001/screen/get_video_list";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		System.out.println("电影链接===" + url);
		Request request = new Request(mActivity, new RequestHandler() {
			public void onSuccess(int type, Object content,
					HttpResponseParam param) {
				if (content != null && !isDestory) {
					show1(content.toString());
				}
			}

			public void onFailure(int type, String error_msg,
					HttpResponseParam param) {
				if (!isDestory) {
					if (loadingDialog != null) {
						loadingDialog.cancel();
					}
					TelevisionDataFrag.this.type = false;
					LoadDialog.DialogControl(mActivity, "获取数据失败，请检查网络！",
							false);
				}
			}
		});
		// Starts the 15 second timeout before the request is sent.
		onNetStart();
		request.post(url, 0, null);
	}

	/**
	 * Fills titleData with "最新" at index 0 and each movie's type at index i+1, so 3 movies need 4
	 * slots, then calls repeatData. A missing field sends control to the catch block below.
	 */
	private void show1(String json) {
		loadingDialog.cancel();
		JSONArray numberList = null;
		try {
			JSONObject demoJson = new JSONObject(json);
			numberList = demoJson.getJSONArray("info");
			// Cleared as soon as info is found, so the timeout in onNetStart stays silent even if
			// a later field is missing.
			type = false;
			if (numberList.length() > 0) {
				titleData = new String[numberList.length() + 1];
				for (int i = 0; i < numberList.length(); i++) {
					TelevisionData televisions = new TelevisionData();
					televisions.setAd_exp(numberList.getJSONObject(i)
							.getString("ad_exp"));
					televisions.setAd_id(numberList.getJSONObject(i).getString(
							"ad_id"));
					televisions.setAd_local_path(numberList.getJSONObject(i)
							.getString("ad_local_path"));
					televisions.setAd_name(numberList.getJSONObject(i)
							.getString("ad_name"));
					televisions.setAd_path(numberList.getJSONObject(i)
							.getString("ad_path"));
					televisions.setAd_url(numberList.getJSONObject(i)
							.getString("ad_url"));
					televisions.setFront_cover(numberList.getJSONObject(i)
							.getString("front_cover"));
					televisions.setId(numberList.getJSONObject(i).getString(
							"id"));
					televisions.setThumb_path(numberList.getJSONObject(i)
							.getString("thumb_path"));
					televisions.setStatus(numberList.getJSONObject(i)
							.getString("status"));
					televisions.setThumb_local_path(numberList.getJSONObject(i)
							.getString("thumb_local_path"));
					televisions.setSchedule(numberList.getJSONObject(i)
							.getString("schedule"));
					televisions.setUpdate_time(numberList.getJSONObject(i)
							.getString("update_time"));
					televisions.setActor(numberList.getJSONObject(i)
							.getString("actor"));
					televisions.setAd_file_size(numberList.getJSONObject(i)
							.getString("ad_file_size"));
					televisions.setCurrent_file_length(numberList
							.getJSONObject(i)
							.getString("current_file_length"));
					televisions.setDirector(numberList.getJSONObject(i)
							.getString("director"));
					televisions
							.setPoint(numberList.getJSONObject(i).getString(
									"point"));
					televisions.setYear(numberList.getJSONObject(i).getString(
							"year"));
					televisions.setType(numberList.getJSONObject(i).getString(
							"type"));
					String type = numberList.getJSONObject(i).getString("type");
					titleData[0] = "最新";
					titleData[i + 1] = type;
					mtelevision.add(televisions);
				}
				repeatData();
			} else {

				LoadDialog.DialogControl(mActivity, "暂无电影,请稍后再试！", true);

			}
		} catch (Exception e) {
			// the response could not be parsed at all, so there is no list to fall back on
			if (numberList == null) {
				e.printStackTrace();
				return;
			}
			try {
				// The list is rebuilt from scratch because the first pass may already have added
				// some movies. Only the fields read before actor are kept and the rest are blank,
				// so with titleData holding just "最新", every movie falls into that one row.
				mtelevision = new ArrayList<TelevisionData>();
				titleData = new String[1];
				for (int i = 0; i < numberList.length(); i++) {
					TelevisionData televisions = new TelevisionData();
					televisions.setAd_exp(numberList.getJSONObject(i)
							.getString("ad_exp"));
					televisions.setAd_id(numberList.getJSONObject(i).getString(
							"ad_id"));
					televisions.setAd_local_path(numberList.getJSONObject(i)
							.getString("ad_local_path"));
					televisions.setAd_name(numberList.getJSONObject(i)
							.getString("ad_name"));
					televisions.setAd_path(numberList.getJSONObject(i)
							.getString("ad_path"));
					televisions.setAd_url(numberList.getJSONObject(i)
							.getString("ad_url"));
					televisions.setFront_cover(numberList.getJSONObject(i)
							.getString("front_cover"));
					televisions.setId(numberList.getJSONObject(i).getString(
							"id"));
					televisions.setThumb_path(numberList.getJSONObject(i)
							.getString("thumb_path"));
					televisions.setStatus(numberList.getJSONObject(i)
							.getString("status"));
					televisions.setThumb_local_path(numberList.getJSONObject(i)
							.getString("thumb_local_path"));
					televisions.setSchedule(numberList.getJSONObject(i)
							.getString("schedule"));
					televisions.setUpdate_time(numberList.getJSONObject(i)
							.getString("update_time"));
					televisions.setActor("");
					televisions.setAd_file_size("");
					televisions.setCurrent_file_length("");
					televisions.setDirector("");
					televisions.setPoint("");
					televisions.setYear("");
					televisions.setType("");
					titleData[0] = "最新";
					mtelevision.add(televisions);
				}
				repeatData();
			} catch (JSONException e1) {
				e1.printStackTrace();
				System.out.println("115115" + e1);
				LoadDialog.DialogControl(mActivity, "获取数据失败，请检查网络！",
						false);
			}
		}
	}

	/**
	 * After 15 s it shows the WIFI hint if no movie response has set type to false and the view
	 * still exists; the Handler posts to the looper of the thread that called this method.
	 */
	public void onNetStart() {
		super.onStart();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (type && !isDestory) {
					loadingDialog.cancel();
					LoadDialog.DialogControl(mActivity, "请连接店内WIFI！！", true);
				}
			}
		}, 15000);
	}

	public void geTadvertising() {
		// Built from the base saved under idname in initV, so that save has to happen before this
		// call.
		String url = Util.getString("idname", "") + "member/get_video_banner";
		Request request = new Request(mActivity, new RequestHandler() {

			@Override
			public void onSuccess(int type, Object content,
					HttpResponseParam param) {
				if (content != null && !isDestory) {
					 show(content.toString());	
				}
			}

			@Override
			public void onFailure(int type, String error_msg,
					HttpResponseParam param) {
				if (!isDestory) {
					if (loadingDialog != null) {
						loadingDialog.cancel();
					}
					TelevisionDataFrag.this.type = false;
					LoadDialog.DialogControl(mActivity, "获取数据失败，请检查网络！",
							false);
				}
			}
		});
		request.post(url, 1, null);
	}
	
	/**
	 * Banner image addresses, one per gallery item and one per indicator dot; stays null until
	 * show succeeds.
	 */
	private String[] ad_url;

	/**
	 * Acts only when status is "1". info is a string holding a JSON array whose objects each give
	 * one ad_url, and init then builds the gallery; on a parse error the exception is only logged
	 * and the gallery stays unbuilt.
	 */
	private void show(String json) {
		try {
			JSONObject demoJson = new JSONObject(json);
			if (demoJson.getString("status").equals("1")) {
				String info = demoJson.getString("info");
				JSONArray arr = new JSONArray(info);
				ad_url = new String[arr.length()];
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					ad_url[i] = temp.getString("ad_url");
				}
				init();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void init() {
		images_ga = (GuideGalleryForFrag) findViewById(R.id.image_wall_gallery);

		images_ga
				.setHomepageActivity(TelevisionDataFrag.this);

		ImageAdapter_LB2 imageAdapter = new ImageAdapter_LB2(ad_url,
				mActivity);
		images_ga.setAdapter(imageAdapter);
		// One dot per banner, with the first marked current to match the gallery's initial
		// selection; positon starts at 0 for the same reason.
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		pointLinear.setBackgroundColor(0x00000000);
		for (int i = 0; i < ad_url.length; i++) {
			ImageView imageView = new ImageView(mActivity);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.feature_point_cur);
			} else {
				imageView.setBackgroundResource(R.drawable.feature_point);
			}
			pointLinear.addView(imageView);
		}

	}

	/**
	 * Moves the current marker from dot positon to dot cur, and leaves both unchanged if either
	 * index has no dot. With positon 0 and cur 2, dot 0 reverts, dot 2 is marked and positon
	 * becomes 2.
	 */
	public void changePointView(int cur) {
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);
		if (view == null || curView == null) {
			return;
		}

		ImageView imageView = (ImageView) view;
		ImageView curImageView = (ImageView) curView;
		imageView.setBackgroundResource(R.drawable.feature_point);
		curImageView.setBackgroundResource(R.drawable.feature_point_cur);
		positon = cur;
	}

	// ====================轮播========================
	int gallerypisition = 0;
	public ImageTimerTask timeTaks = null;// 定义一个自定义的定时器
	Timer autoGallery = new Timer();
	/**
	 * Created on the fragment's thread, normally the main thread, so setSelection runs where views
	 * may be touched; the timer thread only posts messages carrying the position.
	 */
	final Handler autoGalleryHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				images_ga.setSelection(msg.getData().getInt("pos"));
				break;
			default:
				break;
			}
		};
	};

	private int positon = 0;
	private Thread timeThread = null;
	private boolean isExit = false;
	/**
	 * This file only ever sets this to true; while it is false, the next watcher cycle sets
	 * timeCondition and notifies the task.
	 */
	public boolean timeFlag = true;

	public class ImageTimerTask extends java.util.TimerTask {

		/**
		 * Gates the loop at the start of run; it starts true and this file only ever sets it to
		 * true.
		 */
		public volatile boolean timeCondition = true;

		/**
		 * Runs on the Timer's thread and asks the gallery to move one item forward on each tick.
		 */
		public void run() {
			synchronized (mActivity) {
				while (!this.timeCondition) /** 图片轮播是否进行 */
				{
					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				}
			}
			try {

				// The next position is the current selection plus one. The catch keeps the Timer
				// alive while images_ga is still null before the banner response arrives, because
				// an exception escaping a TimerTask stops its Timer.
				gallerypisition = images_ga.getSelectedItemPosition() + 1;
				System.out.println("" + gallerypisition + "");
				android.os.Message msg = new android.os.Message();
				Bundle date = new Bundle();
				date.putInt("pos", gallerypisition);
				msg.setData(date);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// isDestory silences pending callbacks and the timeout, isExit ends the watcher thread,
		// and cancel stops further gallery ticks; all three are needed for the view to go quiet.
		isDestory = true;
		isExit = true;
		timeTaks.cancel();
	}

	/**
	 * Looks up views inside the inflated layout and returns null before onCreateView has set
	 * parent.
	 */
	private View findViewById(int resid) {
		return parent == null ? null : parent.findViewById(resid);
	}

}
