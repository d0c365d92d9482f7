/*
 * Fragment combining a rotating image banner with an embedded F_WebView. initialValue() places the
 * web view into ll_main_contains through the child fragment manager and posts its URL load to run
 * later. It sizes the banner from the saved screen width and starts the banner with three image
 * views.
 */
package com.garbera.hairguide;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.BannerView;
import com.ralvetro.SharePreHelper;
import com.garbera.base.BaseFragment;
import com.garbera.tech.F_WebView;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class F_Hg_Tide extends BaseFragment {
	private View mView; 
	private F_WebView fwbView;
	
	private String defaultUrl = "http://v2.salon.example/index.php/webview/chaining";
	/**
	 * Created without a Looper argument, so it posts to the thread that constructs the fragment.
	 */
	private Handler _loadHandle = new Handler();
	private SharePreHelper shareH;
	private LinearLayout ll_bv_guide;
	private FrameLayout fl_banner;
	
	private TextView tv_title;
	private BannerView bv_main;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	} 

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.f_hg_tide, container, false); 
		initial(); 
		initialValue(); 
		return mView;
	} 
	
	private void initial(){ 
		bv_main = (BannerView) mView.findViewById(R.id.bv_main);
		fl_banner = (FrameLayout)mView.findViewById(R.id.fl_banner);
		ll_bv_guide = (LinearLayout) mView.findViewById(R.id.ll_bv_guide);
	}
	
	private void initialValue() { 
		shareH = new SharePreHelper(mActivity);
		
		fwbView = new F_WebView();
		fwbView.setShowBackToTop(true);
		// A child fragment manager ties the web view to this fragment's own lifecycle.
		FragmentTransaction ftrans = getChildFragmentManager().beginTransaction();
		ftrans.replace(R.id.ll_main_contains, fwbView);
		ftrans.commit(); 
		// commit() only queues the transaction, so the load is posted as a later message instead
		// of being called right away.
		_loadHandle.postDelayed(new Runnable() {
			@Override
			public void run() {
				fwbView.loadUrl(defaultUrl);
			}
		}, 1);
		
		// Example: a saved width of 1080 gives (int)(1080 × 0.15555555555555556) = 168 px. A
		// missing key defaults to 0, which keeps the layout's own height.
		int scrrentHeight = (int)(shareH.getInt("P_ScreenWidth", 0)*0.15555555555555556);
		if(scrrentHeight>0){
			android.view.ViewGroup.LayoutParams flParams = fl_banner.getLayoutParams();
			flParams.height = scrrentHeight;
			fl_banner.setLayoutParams(flParams);
		}
		
		// The three banner pages use the same drawable, and FIT_XY stretches each one to fill the
		// banner frame.
		List<View> bannerViews = new ArrayList<View>();
		ImageView item = new ImageView(mActivity);
		item.setImageResource(R.drawable.i_ad_tide01);
		item.setScaleType(ImageView.ScaleType.FIT_XY);
		bannerViews.add(item);
		ImageView item1 = new ImageView(mActivity);
		item1.setImageResource(R.drawable.i_ad_tide01);
		item1.setScaleType(ImageView.ScaleType.FIT_XY);
		bannerViews.add(item1);
		ImageView item2 = new ImageView(mActivity);
		item2.setImageResource(R.drawable.i_ad_tide01);
		item2.setScaleType(ImageView.ScaleType.FIT_XY);
		bannerViews.add(item2);
		// BannerView receives the page list along with the item layout, the item view id and the
		// two background drawables.
		bv_main.start(mActivity, bannerViews, 4000, null,
				R.layout.banner_item, R.id.banner_item_v, 
				R.drawable.banner_focused_bg,
				R.drawable.banner_normal_bg);
		bv_main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	} 

}
