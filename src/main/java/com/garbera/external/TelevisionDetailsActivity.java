/*
 * Shows one movie's details from the intent extras, loads its cover image, draws a star rating and
 * starts TelevisionPlayActivity. The key-value store named "MeiQv" records which title is playing.
 * Initialize reads that record to show a resume row, play_btn asks for confirmation before
 * replacing a different playing title, and toPlay writes the record before launching the player
 * and finishing this screen.
 */
package com.garbera.external;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.DialogCommon;
import com.ralvetro.ImageLoadHelper;
import com.garbera.base.BaseActivity;
import com.garbera.external.service.DataWith;
import com.garbera.external.service.FieldHolds;
import com.garbera.tech.R;

import dalvik.system.VMReleaseHead;

public class TelevisionDetailsActivity extends BaseActivity implements
		View.OnClickListener { 

	private TextView tv_names, tv_ad_exp, tv_type, tv_year, tv_actor, tv_director,
			tv_operation;
	private ImageView imgV_ionc, imgV_A, imgV_B, imgV_C, imgV_D, imgV_E;
	private LinearLayout lla_play, ll_play;
	private String ad_local_path, ad_name, url, ad_exp, actor, year, type,
			director, point,currentPlay;
	/**
	 * The array holds five nulls at first because the fields are still unset when it is built;
	 * Initialize fills each slot from the id entry at the same index.
	 */
	private ImageView[] imageView = { imgV_A, imgV_B, imgV_C, imgV_D, imgV_E };
	private int[] id = { R.id.imgV_stars_a, R.id.imgV_stars_b,
			R.id.imgV_stars_c, R.id.imgV_stars_d, R.id.imgV_stars_e };
	private FieldHolds Util;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.television_details);
		VMReleaseHead.release();
		Util = new FieldHolds(this, "MeiQv");
		// The extras are required, so a missing bundle fails here; all nine values are read before
		// Initialize uses them.
		Bundle b = this.getIntent().getExtras();
		ad_local_path = b.getString("ad_local_path");
		ad_name = b.getString("ad_name");
		url = b.getString("url");
		ad_exp = b.getString("ad_exp");
		actor = b.getString("actor");
		year = b.getString("year");
		type = b.getString("type");
		director = b.getString("director");
		point = b.getString("point");
		Initialize();
	}

	private void Initialize() {
		// A non-empty playing value, written by toPlay, makes the resume row visible.
		currentPlay = Util.getString("playing", "");
		ll_play = (LinearLayout) findViewById(R.id.ll_play);
		ll_play.setOnClickListener(this);
		if (!"".equals(currentPlay)) {
			ll_play.setVisibility(View.VISIBLE);
		}else{
			ll_play.setVisibility(View.GONE);
		}
		lla_play = (LinearLayout) findViewById(R.id.lla_television_play);
		lla_play.setOnClickListener(this);
		tv_names = (TextView) findViewById(R.id.tv_television_name);
		tv_names.setText(ad_name);
		tv_ad_exp = (TextView) findViewById(R.id.tv_selevision_ad_exp);
		tv_ad_exp.setText(ad_exp);
		tv_type = (TextView) findViewById(R.id.tv_television_type);
		tv_type.setText("类型:" + type);
		tv_year = (TextView) findViewById(R.id.tv_television_year);
		tv_year.setText(year);
		tv_director = (TextView) findViewById(R.id.tv_television_director);
		tv_director.setText("导演:" + director);
		tv_actor = (TextView) findViewById(R.id.tv_television_actor);
		tv_actor.setText(actor);
		imgV_ionc = (ImageView) findViewById(R.id.imgV_television_ionc);
		imgV_ionc.setScaleType(ImageView.ScaleType.CENTER);
		// The cover image is loaded from the url extra.
		ImageLoadHelper.loadImageDynamic(url, imgV_ionc);
		for (int i = 0; i < imageView.length; i++) {
			imageView[i] = (ImageView) findViewById(id[i]);
		}
		// The integer part k of the rating gets full stars, and a fractional remainder marks star
		// k with tool_stars_c. For 3.5, stars 0 to 2 are full and star 3 uses tool_stars_c; stars
		// not set keep their layout image. The value has to stay within 0 to 5, and below 5 when
		// fractional, or the index runs past the five views.
		double quantity = DataWith.TheStar(point);
		int k = (int) (quantity / 1.0);
		for (int i = 0; i < k; i++) { 
			if (i <= quantity) { 
				imageView[i].setImageResource(R.drawable.tool_stars_a);
			} else {
				imageView[i].setImageResource(R.drawable.tool_stars_b);
			}
		}
		if (quantity % 1 != 0) {
			imageView[k].setImageResource(R.drawable.tool_stars_c);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 播放===========
		case R.id.lla_television_play:
			play_btn();
			break;
		case R.id.ll_play:
			// Resumes the recorded title: only the name is replaced, nothing new is recorded, and
			// playNew is stored as false.
			ad_name = currentPlay;
		toPlay(false);
			break;
		default:
			break;
		}
	}
	public void play_btn() {
		// Plays at once when nothing is recorded as playing or the same title is; otherwise a
		// dialog naming both titles calls toPlay(true) on confirm, and only that action is given a
		// handler.
		if("".equals(currentPlay)||ad_name.equals(currentPlay)){
			 toPlay(true);
		}else{
		    String text = "正在播放<<"+currentPlay+">>,\r\n确定立即播放<<"+ad_name+">>吗?";
	        DialogCommon.model().DialogSureBuild(this,text , new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPlay(true);
			}
		}, null);
	  } 
	}

	public void toPlay(boolean playNew) {
		// Only a new start records the name, path and description, so later detail screens see
		// this title as playing.
		if(playNew){
			Util.saveString("playing", ad_name);
			Util.saveString("ad_local_path", ad_local_path);
			Util.saveString("ad_exp", ad_exp);
		}
		Util.saveBoolean("playNew", playNew);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(this, TelevisionPlayActivity.class);
		bundle.putString("ad_local_path", ad_local_path);
		bundle.putString("ad_name", ad_name);
		bundle.putString("ad_exp", ad_exp);
		intent.putExtras(bundle);
		startActivity(intent);
		// This screen is finished, so going back from the player skips it.
		finish();
	}

	@Override
	public void btn_return_click(View view) {
		backToMainActivity();
	}

	private void backToMainActivity() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen directly and consumes the key event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

}
