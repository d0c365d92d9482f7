/*
 * Hair-sift screen that places an F_Hg_Hair fragment in ll_main_contains, with a single-image
 * banner above it. The back key and the return button both just finish the activity.
 */
package com.garbera.hairguide;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.BannerViewOne;
import com.control.BannerViewOneAdapter;
import com.control.BannerViewOneAdapter.BannerItem;
import com.ralvetro.SharePreHelper;
import com.garbera.base.BaseFragmentActivity;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class HairSiftActivity extends BaseFragmentActivity {
	/**
	 * Despite its name, this field holds the F_Hg_Hair fragment, not a web view.
	 */
	private F_Hg_Hair fwbView;
	private String defaultUrl = "http://v2.salon.example/index.php/webview/chaining";
	private Handler _loadHandle = new Handler();
	private SharePreHelper shareH;
	private LinearLayout ll_bv_guide;

	private List<BannerItem> bannerList;
	private BannerViewOneAdapter bannerAdp;
	private BannerViewOne bv_bannar;

	private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_hg_hair_sift);
		initial();
		initialValue();
	}

	private void initial() {
		tv_title = (TextView)findViewById(R.id.tv_title);
		ll_bv_guide = (LinearLayout) findViewById(R.id.ll_bv_guide);
	}

	private void initialValue() {
		shareH = new SharePreHelper(this);
		tv_title.setText(R.string.title_hair_sift);

		fwbView = new F_Hg_Hair();
		// The fragment is added before the banner is set up, and this transaction is not placed on
		// the back stack.
		FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
		ftrans.replace(R.id.ll_main_contains, fwbView);
		ftrans.commit();
		initialBanner();

	}
	
	private void initialBanner(){
		bannerList = new ArrayList<BannerViewOneAdapter.BannerItem>();
		// The banner has one item, identified by a drawable resource id.
		BannerItem bitem = new BannerItem();
		bitem.ResID = R.drawable.i_ad_jxfx;
		bannerList.add(bitem);
		bv_bannar = (BannerViewOne) findViewById(R.id.bv_bannar);
		// The banner is initialised before the adapter is attached, and the count passed is
		// bannerList.size(), which is 1 here.
		bv_bannar.initial(this, 4000);
		bannerAdp = new BannerViewOneAdapter(this, bannerList);
		bv_bannar.setAdapter(bannerAdp, bannerList.size());
		bv_bannar.setMyOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	public void btn_return_click(View v) {
		backToMainActivity();
	}

	// 返回主页
	private void backToMainActivity() {
		finish();
	}

	//监听KEY_DOWN
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rs = false;
		// Back finishes the activity and is consumed; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			rs = true;
		}
		else{
			rs = super.onKeyDown(keyCode, event);
		}
		return rs;
	}
}
