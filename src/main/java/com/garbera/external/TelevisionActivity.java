/*
 * Shows the film list for one category, with a tab strip for switching categories and a play
 * button on each item. onCreate reads the titles and all items from ArraySave, groups the items by
 * title in TheData, then lists the group named by the "index" extra in MoreData; a tab click does
 * the same for its own title. mtelevision always holds the list behind the current list adapter,
 * so item clicks index the right entry. Playing stores the chosen film in the "MeiQv" preferences
 * through FieldHolds, opens TelevisionPlayActivity and finishes this screen.
 */
package com.garbera.external;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.control.DialogCommon;
import com.garbera.base.BaseActivity;
import com.garbera.external.service.ArraySave;
import com.garbera.external.service.FieldHolds;
import com.garbera.external.service.TelevisionData;
import com.garbera.external.service.TelevisionHome;
import com.garbera.external.service.TvHelper;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

/**电视分类*/
public class TelevisionActivity extends BaseActivity implements View.OnClickListener{

	private ImageView imgV_return;
	
	public TelevisionBaseAdapter  Adp_television;
	
	private List<TelevisionData>  mtelevisionData =new ArrayList<TelevisionData>();
	
	private GridView      mGridView;
	
	private ListView      listView;
	
	private List<TelevisionData>   mtelevision =new ArrayList<TelevisionData>();
	
	private ArrayList list =new ArrayList();
	
	private List<TelevisionHome>   televisionHome =new ArrayList<TelevisionHome>();
	
	private String   ad_local_path,ad_name,ad_exp,currentPlay;
	
	private TextView tv_operation,tv_name;
	private LinearLayout  ll_play;
	
	private boolean  type =true;
	
	private  String  index = "";
	private Dialog loadingDialog;
	
	private FieldHolds       Util;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.home_television);
		
		Util =new FieldHolds(TelevisionActivity.this,"MeiQv");
		Util.saveString("H002", "");
		
		list =ArraySave.getList();
		mtelevisionData =ArraySave.getMtelevisionData();
		index =this.getIntent().getExtras().getString("index");
		
		// The order matters: Initialize finds the views that SlidingData and MoreData use, and
		// MoreData can only match a title after TheData has filled televisionHome.
		Initialize();
		
		SlidingData();
		
		TheData();
		
		MoreData();
	}
	
	protected void onResume() {
		super.onResume();
		Util.saveString("H002", "");	
	}
	
	private void Initialize(){
		// Read once here; the resume button is shown only when an earlier toPlay(true) stored a
		// film name under "playing".
		currentPlay =Util.getString("playing", "");
		ll_play =(LinearLayout) findViewById(R.id.ll_play);
		ll_play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toPlay(false);
			}
		});
		if(!"".equals(currentPlay)){
			ll_play.setVisibility(View.VISIBLE);
		}else{
			ll_play.setVisibility(View.GONE);
		}
		
		//侧滑
		mGridView =(GridView)findViewById(R.id.grid);
		
		listView =(ListView) findViewById(R.id.list_television_list);

		listView.setOnItemClickListener(mListener);
	}

	/**
	 * Builds one TelevisionHome per title, in list order. The title "最新" takes the first 10 items
	 * regardless of type, so with 25 items it gets items 0 to 9. For its later items, and for
	 * every other title, an item joins when its type equals the title.
	 */
	void TheData(){
		for(int i =0;i<list.size();i++){
			String  title =list.get(i).toString();
			List<TelevisionData>  television =new ArrayList<TelevisionData>();
			
			for(int k =0;k<mtelevisionData.size();k++){
				TelevisionData tv =mtelevisionData.get(k);
				if(title.equals("最新") && k<10){
					television.add(tv);
				}
				else if(tv.getType().equals(title)){
					television.add(tv);
				}
			}
			televisionHome.add(new TelevisionHome(title, television));
		}
	}

	/***
	 * 更多数据
	 */
	private void MoreData(){
		for(int i =0;i<televisionHome.size();i++){
			TelevisionHome mTelevision=televisionHome.get(i);
			// If no title equals index, no adapter is set and mtelevision stays empty.
			if(mTelevision.getTitle().equals(index))
			{
				ArraySave.setTypes(mTelevision.getTitle());
				mtelevision=mTelevision.getTelevision();
				
				Adp_television =new TelevisionBaseAdapter(this, mTelevision.getTelevision());
				Adp_television.setOnBtnClickListener(itemBtnClick);
				listView.setAdapter(Adp_television);
			}
		}
	}
	
	/**Item点击事件*/
	private AdapterView.OnItemClickListener  mListener =new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
				long arg3) {
			// postion indexes mtelevision, which must be the same list that was given to the
			// current Adp_television.
			TelevisionData  televisions =mtelevision.get(postion);
			Intent intent=new Intent();
			Bundle  bundle =new Bundle();
			intent.setClass(TelevisionActivity.this, TelevisionDetailsActivity.class);
			bundle.putString("ad_local_path", televisions.getAd_path());
			bundle.putString("ad_name", televisions.getAd_name());
			bundle.putString("url", televisions.getFront_cover());
			bundle.putString("ad_exp", televisions.getAd_exp());
			bundle.putString("actor", televisions.getActor());
			bundle.putString("year", televisions.getYear());
			bundle.putString("type", televisions.getType());
			bundle.putString("director", televisions.getDirector());
			bundle.putString("point", televisions.getPoint());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	

	
	/**
	 * Item 播放按钮
	 */
	private View.OnClickListener  itemBtnClick=new View.OnClickListener() {
		public void onClick(View v) {
			// The clicked button's tag is expected to hold its TelevisionData; a null tag does
			// nothing.
			TelevisionData  ad   = (TelevisionData) v.getTag();
		    if(ad != null){
		    	ad_local_path =ad.getAd_local_path();
		    	ad_exp        =ad.getAd_exp();
				ad_name  	  =ad.getAd_name();
				play_btn();
		    }
		}
	};
	

	/**侧滑*/
	public void SlidingData(){
		// The width is 66 dp per title, so five titles make 330 dp. The column count equals the
		// title count, which keeps all tabs in a single row.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (TvHelper.convertDpToPixel(66, this)*list.size()),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity =Gravity.CENTER_VERTICAL;
		mGridView.setLayoutParams(layoutParams);
		
		final MovieTitleBaseAdapter adapter =new MovieTitleBaseAdapter(this, list,"2");
		mGridView.setAdapter(adapter);
		mGridView.setNumColumns(adapter.getCount());
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View view, int position,
					long id) {
				String type =list.get(position).toString();
				for(int i=0;i<televisionHome.size();i++){
					TelevisionHome  mTelevision=televisionHome.get(i);
					if(mTelevision.getTitle().equals(type))
					{
						//保存类型标识
						ArraySave.setTypes(type);
						mtelevision=mTelevision.getTelevision();
						Adp_television =new TelevisionBaseAdapter(TelevisionActivity.this, mTelevision.getTelevision());
						Adp_television.setOnBtnClickListener(itemBtnClick);
						listView.setAdapter(Adp_television);
						// Invalidating the tab adapter redraws the tabs, so the newly saved type
						// gets the highlight.
						adapter.notifyDataSetInvalidated();
					}
				}
			}
		});
	}
	
	/**
	 * 播放List Item
	 */
	public void play_btn(){
		// Asks for confirmation only when another film is marked as playing. With currentPlay "A"
		// and ad_name "B" a dialog appears; an empty currentPlay, or the same name, plays at once.
		if(!"".equals(currentPlay) && !ad_name.equals(currentPlay)){
			String text =  "正在播放<<"+currentPlay+">>,\r\n确定立即播放<<"+ad_name+">>吗?";
			DialogCommon.model().DialogSureBuild(TelevisionActivity.this,text, new View.OnClickListener() {
				public void onClick(View v) {
					toPlay(true);
				}}, null);
		}else{
			toPlay(true);
		}
	}
	
	/**
	 * 跳转到播放界面
	 * @param playNew 重新播放？false为继续之前播放
	 */
	public void toPlay(boolean playNew){
			// Only a new play overwrites the stored film; the playNew flag itself is saved every
			// time.
			if(playNew){//标记当前播放影片
				Util.saveString("playing", ad_name);
				Util.saveString("ad_local_path", ad_local_path);
				Util.saveString("ad_exp", ad_exp);
			}
			Util.saveBoolean("playNew", playNew);
			Intent intent=new Intent();
			Bundle  bundle =new Bundle();
			intent.setClass(TelevisionActivity.this, TelevisionPlayActivity.class);
			// When this is reached from the resume button, the ad_ fields hold only what an
			// earlier play-button click set in this activity, and are null otherwise.
			bundle.putString("ad_local_path", ad_local_path);
			bundle.putString("ad_name", ad_name);
			bundle.putString("ad_exp", ad_exp);
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing here removes this screen from the back stack.
			finish();
	}
	
	/**返回*/
	public void btn_return_click(View view) {
		backToMainActivity();
	}

	private void backToMainActivity() {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	public void onClick(View v) {
		
	}
}
