/*
 * Shows a video catalogue screen made of a banner gallery that advances on a timer, a row of
 * category titles, and a list of videos grouped by category. onCreate stores settings, checks the
 * network, then posts the video-list request (UploadPhotos) and the banner request
 * (geTadvertising). Their handlers, show1 and show, parse the JSON and build the adapters. A timer
 * task and a helper thread share timeTaks as a lock to pause and resume the banner. isDestory
 * stops late responses from touching the UI, and type tells a 15-second watchdog whether a
 * response was handled.
 */
package com.garbera.external;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.garbera.base.BaseActivity;
import com.garbera.external.service.ArraySave;
import com.garbera.external.service.FieldHolds;
import com.garbera.external.service.GuideGallery2;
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
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelevisionDataActivity extends BaseActivity implements View.OnClickListener  {

	private ListView list_stylist;
	private GridView mGridView;
	private ImageView imgV_return;
	private TextView tv_title,tv_name;
	private LinearLayout ll_scan_code;
	private MovieDataBaseAdapter movieData ;
	private List<TelevisionHome> televisionHome = new ArrayList<TelevisionHome>();
	private List<TelevisionData> mtelevision = new ArrayList<TelevisionData>();
	private FieldHolds Util;
	/**
	 * Default titles, replaced in show1 by "最新" followed by each item's type in server order,
	 * duplicates included.
	 */
	private String[] titleData={"最新","娱乐","动漫","微电影","大电影"};
	/**
	 * Unique titles in first-seen order, built by repeatData and read by SlidingData, TheData and
	 * the grid click handler.
	 */
	private ArrayList list=new ArrayList();
	private Dialog loadingDialog;
	/**
	 * Stays true until a response is handled or a request fails; the watchdog in onNetStart only
	 * warns while it is still true.
	 */
	private boolean type=true;
	private boolean isDestory=false;
	
	int gallerypisition = 0;
	public ImageTimerTask timeTaks = null;
	private String ad_url[];
	private int positon = 0;
	private Thread timeThread = null;
	private boolean isExit = false;
	/**
	 * The helper thread sets timeFlag back to true every pass. If a pass finds it false, the
	 * thread resumes the paused timer task.
	 */
	public boolean timeFlag = true;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏 
		setContentView(R.layout.home_television_data);
		VMReleaseHead.release();
		// Util persists string settings. H002 is cleared, and idname receives the base address
		// that geTadvertising puts in front of its path.
		Util = new FieldHolds(TelevisionDataActivity.this, "MeiQv");
		Util.saveString("H002", "");
		Util.saveString("idname", "http://api.example/index.php/api/");
		isDestory=false;

		tv_title= (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.title_moving);
		Initialize();
		// Without a network, the video list is never requested, but the banner request below is
		// still sent.
		if(!LoadDialog.AccessToNetwork(TelevisionDataActivity.this)){
			//现在没有网络
			LoadDialog.DialogControl(TelevisionDataActivity.this, "请先连接店内 WIFI！", true);
		}else{
			UploadPhotos();
		}
		
		geTadvertising();
		
		timeTaks = new ImageTimerTask();
		// The first run comes after 5 s and then one every 5 s. Each run moves the gallery one
		// item forward.
		autoGallery.scheduleAtFixedRate(timeTaks, 5000, 5000);
		
		timeThread = new Thread() {

			@Override
			public void run() {
				while (!isExit) {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The lock must be timeTaks, because ImageTimerTask.run waits on itself and
					// only a notify on the same object wakes it.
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
		ll_scan_code = (LinearLayout) this.findViewById(R.id.ll_scan_code);
		ll_scan_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toScanQR();
			}
		});
		
		list_stylist = (ListView) this.findViewById(R.id.list_television);
		// The title grid lives in the list's header view, so it scrolls with the videos and is
		// found through headView rather than the activity.
		View headView=LayoutInflater.from(this).inflate(R.layout.insert_movie, null);
		list_stylist.addHeaderView(headView);
		// Looks up the same view id as tv_title, so this text replaces the title that onCreate
		// set.
		tv_name= (TextView) findViewById(R.id.tv_title);
		tv_name.setText("影  视");
		mGridView=(GridView)headView.findViewById(R.id.grid);

	}
		
		
	/**
	 * Adds each title only once and keeps first-occurrence order. For example, {"最新","A","B","A"}
	 * gives [最新, A, B]. The grid and the grouped list are then built from this list.
	 */
	private void repeatData() {
		for(int i=0;i<titleData.length;i++){
			if(!list.contains(titleData[i])){
				list.add(titleData[i]);
			}
		}
		SlidingData();
		TheData();
	}
	
	private void toScanQR() {
		Intent intent = new Intent(TelevisionDataActivity.this, ScanQRcodeActivity.class);
		startActivity(intent);
		// The activity finishes after starting the scanner, so going back from the scanner does
		// not return here.
		this.finish();
	}
	
	/**
	 * Builds one group per title. "最新" takes the first 10 items whatever their type; every other
	 * title takes at most 4 items whose type equals it. With types A,A,B,A,A,A, group A holds
	 * items 0, 1, 3 and 4.
	 */
	void TheData(){
		for (int i = 0; i < list.size(); i++) {
			String title=list.get(i).toString();
			List<TelevisionData> television = new ArrayList<TelevisionData>();
			int dq=0;
			for (int k = 0; k < mtelevision.size(); k++) {
				TelevisionData tv=mtelevision.get(k);
				if(title.equals("最新") && k<10){
					television.add(tv);
				}else if (tv.getType().equals(title) && dq<4) {
					dq++;
					television.add(tv);
				}
			}
			televisionHome.add(new TelevisionHome(title,television));
		}
		movieData=new MovieDataBaseAdapter(this, televisionHome);
		list_stylist.setAdapter(movieData);
		
		// Publishes the full item list and the title list through ArraySave's static setters.
		ArraySave.setMtelevisionData(mtelevision);
		ArraySave.setList(list);
	}
	
	public void SlidingData(){
		
		// The grid is given 85 dp per title and one column per title, so all titles sit in a
		// single row. Five titles make it 425 dp wide.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) (TvHelper.convertDpToPixel(85.0F, TelevisionDataActivity.this) * list.size()), LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		mGridView.setLayoutParams(layoutParams);
		MovieTitleBaseAdapter adapter = new MovieTitleBaseAdapter( this,list,"1");
		mGridView.setAdapter(adapter);
		mGridView.setNumColumns(adapter.getCount());
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				
			   // This local type shadows the field. The tapped title is passed to
			   // TelevisionActivity as the "index" extra.
			   String	type = list.get(position).toString();
			   Intent intent = new Intent();
			   Bundle bundle = new Bundle();
			   intent.setClass(TelevisionDataActivity.this,
					   TelevisionActivity.class);
			   bundle.putString("index", type);
			   intent.putExtras(bundle);
			   startActivity(intent);
				
			}
		});
		
	}
	
	@Override
	public void onClick(View arg0) {
	}
	
	
	/**
	 * Shows a loading dialog, posts to port 7001 on the stored tcpIP host with network id 0, then
	 * starts the 15-second watchdog.
	 */
	public void UploadPhotos(){
		loadingDialog = LoadDialog.createLoadingDialog(this, "");
		loadingDialog.show();
		String idname=		"http://"+Util.getString("tcpIP", "")+":7001/screen/get_video_list";
		RequestParams params = new RequestParams();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		System.out.println("电影链接===" + idname);
		Request request=new Request(TelevisionDataActivity.this, new RequestHandler() {
			
			@Override
			public void onSuccess(int code, Object content,
					HttpResponseParam response) {
				
				// A null body leaves the dialog open and type unchanged, so the watchdog can still
				// fire.
				if (null != content) {
					if(!isDestory){
						show1(content.toString());
					}
				}
			}
			
			@Override
			public void onFailure(int code, String errorBody,
					HttpResponseParam response) {
				if(!isDestory){
					if(null != loadingDialog)
						loadingDialog.cancel();
					type=false;
					LoadDialog.DialogControl(TelevisionDataActivity.this, "获取数据失败，请检查网络！",false);
				}
			}
		});
		onNetStart();
		request.post(idname, 0, null);
	}
	
	/**
	 * Setting type to false once "info" parses stops the watchdog message. titleData gets one slot
	 * more than the item count. With item types A, B and A, it becomes {"最新","A","B","A"}, and
	 * repeatData removes the repeat. An empty array only shows a message.
	 */
	private void show1(String content) {
		loadingDialog.cancel();
		JSONArray info=null;
		try {
			JSONObject demoJson = new JSONObject(content);
			info = demoJson.getJSONArray("info");
			type=false;
			if(info.length()>0){
				 titleData=new String[info.length()+1];
				for (int i = 0; i < info.length(); i++) {
					TelevisionData televisions=new TelevisionData();
					televisions.setAd_exp(info.getJSONObject(i).getString("ad_exp"));
					televisions.setAd_id(info.getJSONObject(i).getString("ad_id"));
					televisions.setAd_local_path(info.getJSONObject(i).getString("ad_local_path"));
					televisions.setAd_name(info.getJSONObject(i).getString("ad_name"));
					televisions.setAd_path(info.getJSONObject(i).getString("ad_path"));
					televisions.setAd_url(info.getJSONObject(i).getString("ad_url"));
					televisions.setFront_cover(info.getJSONObject(i).getString("front_cover"));
					televisions.setId(info.getJSONObject(i).getString("id"));
					televisions.setThumb_path(info.getJSONObject(i).getString("thumb_path"));
					televisions.setStatus(info.getJSONObject(i).getString("status"));
					televisions.setThumb_local_path(info.getJSONObject(i).getString("thumb_local_path"));
					televisions.setSchedule(info.getJSONObject(i).getString("schedule"));
					televisions.setUpdate_time(info.getJSONObject(i).getString("update_time"));
					televisions.setActor(info.getJSONObject(i).getString("actor"));
					televisions.setAd_file_size(info.getJSONObject(i).getString("ad_file_size"));
					televisions.setCurrent_file_length(info.getJSONObject(i).getString("current_file_length"));
					televisions.setDirector(info.getJSONObject(i).getString("director"));
					televisions.setPoint(info.getJSONObject(i).getString("point"));
					televisions.setYear(info.getJSONObject(i).getString("year"));
					televisions.setType(info.getJSONObject(i).getString("type"));
                    
					String type=info.getJSONObject(i).getString("type");
					titleData[0]="最新";
					titleData[i+1]=type;
					
					mtelevision.add(televisions);
				}
				repeatData();
			}else{
				LoadDialog.DialogControl(TelevisionDataActivity.this,"暂无电影,请稍后再试！", true);
			
			}
		} catch (Exception e) {
			// A null info means the body or its "info" array could not be read, so only the
			// failure message is shown.
			if (info == null) {
				type=false;
				LoadDialog.DialogControl(TelevisionDataActivity.this, "获取数据失败，请检查网络！",false);
				return;
			}
			try {
				// Any other exception, for example a missing field, rebuilds the list from the
				// base fields only. The remaining fields are blanked and titleData shrinks to just
				// "最新", so the blank-typed items fall only under that group.
				mtelevision=new ArrayList<TelevisionData>();
				titleData=new String[1];
				for (int i = 0; i < info.length(); i++) {
					TelevisionData televisions=new TelevisionData();
					televisions.setAd_exp(info.getJSONObject(i).getString("ad_exp"));
					televisions.setAd_id(info.getJSONObject(i).getString("ad_id"));
					televisions.setAd_local_path(info.getJSONObject(i).getString("ad_local_path"));
					televisions.setAd_name(info.getJSONObject(i).getString("ad_name"));
					televisions.setAd_path(info.getJSONObject(i).getString("ad_path"));
					televisions.setAd_url(info.getJSONObject(i).getString("ad_url"));
					televisions.setFront_cover(info.getJSONObject(i).getString("front_cover"));
					televisions.setId(info.getJSONObject(i).getString("id"));
					televisions.setThumb_path(info.getJSONObject(i).getString("thumb_path"));
					televisions.setStatus(info.getJSONObject(i).getString("status"));
					televisions.setThumb_local_path(info.getJSONObject(i).getString("thumb_local_path"));
					televisions.setSchedule(info.getJSONObject(i).getString("schedule"));
					televisions.setUpdate_time(info.getJSONObject(i).getString("update_time"));
					televisions.setActor("");
					televisions.setAd_file_size("");
					televisions.setCurrent_file_length("");
					televisions.setDirector("");
					televisions.setPoint("");
					televisions.setYear("");
					televisions.setType("");
					titleData[0]="最新";
					mtelevision.add(televisions);
				}

				repeatData();
			} catch (JSONException e1) {
			e1.printStackTrace();
			System.out.println("115115"+e1);
			LoadDialog.DialogControl(TelevisionDataActivity.this, "获取数据失败，请检查网络！",false);
			}
		}
	}
	
	/**
	 * After 15 s, if no response has cleared type and the activity still exists, the dialog is
	 * closed and the user is asked to join the shop's Wi-Fi.
	 */
	public void onNetStart() {
		super.onStart();
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(type && !isDestory){
					loadingDialog.cancel();
					LoadDialog.DialogControl(TelevisionDataActivity.this, "请连接店内WIFI！！", true);
		            
				}
			}

		}, 15 * 1000);
	}
	
	public void geTadvertising(){
		// The banner address is the stored idname base plus this path, posted with network id 1.
		String url=Util.getString("idname", "")+"member/get_video_banner";
		   targetAsyncFacebook(url, 1, null);
    }
	private void targetAsyncFacebook(String targetUrl2, int networkId,
			List<Object> list) {
		
		Request request=new Request(TelevisionDataActivity.this, new RequestHandler() {
			
			@Override
			public void onSuccess(int code, Object content,
					HttpResponseParam response) {
				if (null != content) {
					if(!isDestory){
						show(content.toString());
					}
				}
			}
			
			@Override
			public void onFailure(int code, String errorBody,
					HttpResponseParam response) {
				if(!isDestory){
					if(null != loadingDialog)
						loadingDialog.cancel();
					type=false;
					LoadDialog.DialogControl(TelevisionDataActivity.this, "获取数据失败，请检查网络！",false);
				}
			}
		});
		request.post(targetUrl2, networkId, null);
	}

	private void show(String jsonStr) {
		try {
			JSONObject demoJson = new JSONObject(jsonStr);
			// Banners are built only when status is "1". Any other status, or a parse error,
			// leaves the gallery empty.
			if (demoJson.getString("status").equals("1")) {
				String info =demoJson.getString("info");
				JSONArray  arr = new JSONArray(info);
				ad_url=new String[arr.length()];
				for(int i=0;i<arr.length();i++){	
					JSONObject temp = (JSONObject) arr.get(i);
					ad_url[i]=temp.getString("ad_url");
				}
				init();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * images_ga is assigned only here. A timer run that happens earlier fails inside
	 * ImageTimerTask's try block and is caught there.
	 */
	private void init() {
		images_ga = (GuideGallery2) this.findViewById(R.id.image_wall_gallery);
		images_ga.setHomepageActivity(this);
		
		ImageAdapter_LB2 imageAdapter = new ImageAdapter_LB2(ad_url, this);
		images_ga.setAdapter(imageAdapter);
		
		LinearLayout pointLinear = (LinearLayout) this.findViewById(R.id.gallery_point_linear);
		// 0 is a fully transparent colour.
		pointLinear.setBackgroundColor(0);
		
		// Adds one indicator dot per banner. Dot 0 starts highlighted, which matches positon's
		// initial 0.
		for(int i=0; i<ad_url.length; i++){
			ImageView pointView = new ImageView(this);
			if( i == 0 )
				pointView.setBackgroundResource(R.drawable.feature_point_cur);
			else
				pointView.setBackgroundResource(R.drawable.feature_point);
			
			pointLinear.addView(pointView);
		}
	}

	/**
	 * Created during construction on the main thread, so gallery selection changes posted from the
	 * timer thread run on the UI thread.
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				int index = msg.getData().getInt("pos");
				images_ga.setSelection(index);
				break;
			default:
				break;
			}
		}
	};

	Timer autoGallery = new Timer();
	public class ImageTimerTask extends TimerTask {

		public volatile boolean timeCondition = true;

		public void run() {
			synchronized (this) {
				// While timeCondition is false, the task waits on itself until the helper thread
				// or onDestroy sets it true and calls notifyAll.
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				}
			}
			try {
				// Asks for the item after the current selection. The handler applies it, because
				// the timer thread must not touch the view.
				gallerypisition = images_ga.getSelectedItemPosition() + 1;
				System.out.println(gallerypisition + "");
				Message msg = new Message();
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
	public GuideGallery2  images_ga;
	/**
	 * Moves the highlight from dot positon to dot pos. If either dot is missing, nothing changes
	 * and positon keeps its old value. For example, going from 0 to 2 clears dot 0, lights dot 2
	 * and stores 2.
	 */
	public void changePointView(int pos){
		
		LinearLayout pointLinear = (LinearLayout) this.findViewById(R.id.gallery_point_linear);
		
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(pos);
		
		if (view != null && curView != null) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			
			pointView.setBackgroundResource(R.drawable.feature_point);
			curPointView.setBackgroundResource(R.drawable.feature_point_cur);
			positon=pos;
		}
	}
	public void btn_return_click(View v) {
		backToMainActivity();
	}
	
	private void backToMainActivity() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These flags make late network callbacks return early and make the helper thread leave
		// its loop.
		isDestory=true;
		isExit=true;
		autoGallery.cancel();
		// A timer task blocked in wait() is released so it can finish after the timer is
		// cancelled.
		synchronized (timeTaks) {
			timeTaks.timeCondition = true;
			timeTaks.notifyAll();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool=true;
		// Back finishes the activity directly and returns true, so the key counts as handled.
		if (keyCode ==KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
		}else{
			bool= super.onKeyDown(keyCode, event);
		}	
		return bool;
		
	}
	
}
