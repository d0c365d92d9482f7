/*
 * Draws a simpler home screen: a banner of two fixed local images whose container height follows
 * the stored screen width, plus a scan button that opens the QR scanner. No network requests are
 * made.
 */
package com.garbera.tech;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.control.BannerView;
import com.ralvetro.SharePreHelper;
import com.garbera.base.BaseFragment;
import com.garbera.zxing.qrcode.ScanQRcodeActivity;

import java.util.ArrayList;
import java.util.List;

public class F_Main extends BaseFragment implements View.OnClickListener{

	
	private final String TAG = F_Main.class.getSimpleName();
	private View mView;
	private LinearLayout ll_scan_code;
	private LinearLayout ll_bv_guide;
	private BannerView bv_main;
	private FrameLayout fl_banner;
	private SharePreHelper shareH;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike F_Home, this inflates and wires a new view on every call.
		mView = inflater.inflate(R.layout.f_mian_home, container, false);
		initial();
		initialValue();
		return mView;
	}
	
	private void initial(){
		ll_bv_guide = (LinearLayout)mView.findViewById(R.id.ll_bv_guide);
		bv_main = (BannerView)mView.findViewById(R.id.bv_main);
		fl_banner = (FrameLayout)mView.findViewById(R.id.fl_banner);
		ll_scan_code = (LinearLayout)mView.findViewById(R.id.ll_scan_code);
	}
	
	private void initialValue(){
		
		shareH = new SharePreHelper(mActivity);
		
		// The height is one third of the stored width, so 720 gives 240. A missing key yields 0.
		int scrrentHeight = (int)(shareH.getInt("P_ScreenWidth",0)*0.3333333333333333);
		
		// A zero height leaves the layout's own height untouched.
		if(scrrentHeight > 0){
			ViewGroup.LayoutParams flParams = fl_banner.getLayoutParams();
			flParams.height = scrrentHeight;
			fl_banner.setLayoutParams(flParams);
		}
		
		List<View> bannerViews = new ArrayList<View>();
		ImageView item = new ImageView(mActivity);
		item.setImageResource(R.drawable.i_ad_main_01);
		// FIT_XY stretches each image to fill the resized banner container.
		item.setScaleType(ImageView.ScaleType.FIT_XY);
		bannerViews.add(item);
		
		item = new ImageView(mActivity);
		item.setImageResource(R.drawable.i_ad_main_02);
		item.setScaleType(ImageView.ScaleType.FIT_XY);
		bannerViews.add(item);
		
		// Passes the two pages with 4000, the indicator container, the indicator item layout and
		// its focused and normal drawables.
		bv_main.start(mActivity, bannerViews, 4000, ll_bv_guide, R.layout.banner_item, R.id.banner_item_v, R.drawable.banner_focused_bg, R.drawable.banner_normal_bg);
		bv_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		ll_scan_code.setOnClickListener(this);
	}
	
	public void showMsg(String msg) {
		Toast.makeText(mActivity, msg, 0).show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_scan_code:
			Intent intent = new Intent(mActivity, ScanQRcodeActivity.class);
			// Starts the scanner with no extras.
			startActivity(intent);
			break;
		}
	}

}
