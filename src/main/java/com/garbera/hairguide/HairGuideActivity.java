/*
 * Hair-guide screen with three menu items that swap the fragment shown in ll_main_contains. The
 * store item shows F_Hg_Tide, the hair item shows F_Hg_Hair, and the tide item shows an F_WebView
 * loading movieUrl. Fragments are created once and reused. The map icon opens Mapactivity. The
 * back key is offered to the web view first while it is showing.
 */
package com.garbera.hairguide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbera.base.BaseFragmentActivity;
import com.garbera.entityjson.E_Coupon;
import com.garbera.tech.F_WebView;
import com.garbera.tech.Mapactivity;
import com.garbera.tech.R;

import dalvik.system.VMReleaseHead;

public class HairGuideActivity extends BaseFragmentActivity
{
	/**
	 * Created on first selection of their menu item and kept for later switches.
	 */
	private Fragment frag_hair, frag_store;
	private F_WebView f_movie;
	private String movieUrl = "http://v2.salon.example/index.php/webview/online_video/index";

	/**
	 * True only while the web-view item is selected; onKeyDown uses it to pass keys to f_movie.
	 */
	private boolean _isWebviePage = false;
	/**
	 * The selected menu view, compared by id; null until the first call of menu_tiem_click.
	 */
	private View menuItem_current = null;
	private LinearLayout ll_hg_store;
	private ImageView iv_map;

	private TextView tv_title;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_hairguide);
		VMReleaseHead.release();
		initial();
		initialValue();
	}

	private void initial() {
		tv_title = (TextView)findViewById(R.id.tv_title);
		ll_hg_store = (LinearLayout) findViewById(R.id.ll_hg_store);
		iv_map = (ImageView)findViewById(R.id.iv_map);
	}

	private void initialValue() { 
		tv_title.setText(R.string.mitem_hair_guide); 
		// Selecting the store item at start-up also sets menuItem_current.
		menu_tiem_click(ll_hg_store);
		iv_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HairGuideActivity.this,Mapactivity.class);
				startActivity(intent);
			}
		});
	}


	public void menu_tiem_click(View v) {
		// Clicking the already selected item is ignored, so its fragment is not replaced again.
		if(menuItem_current==null||v.getId()!=menuItem_current.getId()) 
		{
			_isWebviePage = false;
			menuItemChageSelect(v);
			Fragment fragment = null;
			switch (v.getId()) { 
			case R.id.ll_hg_store: 
				if(frag_store==null)
					frag_store = new F_Hg_Tide();
				fragment = frag_store;
				break;
			case R.id.ll_hg_hair:
				if(frag_hair==null)
					frag_hair = new F_Hg_Hair();
				fragment = frag_hair;
				break; 
			case R.id.ll_hg_tide: 
				if(f_movie==null){
					f_movie = new F_WebView();
					f_movie.setShowBackToTop(true);
				}
				// The URL is loaded each time this item is chosen, including when the fragment is
				// reused.
				f_movie.loadUrl(movieUrl);
				fragment = f_movie;
				_isWebviePage = true;
				break;
			default:
				break;
			}
			if(fragment!=null)
			{
				FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
				ftrans.replace(R.id.ll_main_contains, fragment);
				// Every switch is recorded on the fragment back stack.
				ftrans.addToBackStack(null);
				ftrans.commit();  
			}
		}
	}

	//优惠券
	public void CouponItem_click(View v){ 
		// The clicked view's tag must be an E_Coupon; its coupon_id and the "F_NearStore" marker
		// are passed to StoreDetailsActivity.
		E_Coupon infos = (E_Coupon)v.getTag();
		Intent intent = new Intent(this, StoreDetailsActivity.class);
		intent.putExtra("F_Name", "F_NearStore");
		intent.putExtra("CouponID", infos.coupon_id);
		startActivity(intent);
	}

	public void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}     
	
	private void menuItemChageSelect(View v){
		// menu_tiem_click only calls this with a view different from the current one, so the old
		// selection can be cleared after the new one is set.
		v.setSelected(true);
		if(menuItem_current!=null){
			menuItem_current.setSelected(false);
		}
		menuItem_current = v;
	}
	
	public void btn_return_click(View v) {
		backToMainActivity();
	}

	private void backToMainActivity() {
		finish();
	}

	//监听KEY_DOWN
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts true, so a key the web page consumes is reported as handled.
		boolean rs = true;
		// the web page consumes the key unless it reports it is back at its default page
		if(!_isWebviePage || f_movie.onKeyBackToDefault(keyCode, event)){
			// Reached only off the web page or when it is at its default page; because of the
			// short-circuit, f_movie is only used once _isWebviePage has made sure it exists.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				backToMainActivity();
			}
			else
				rs = super.onKeyDown(keyCode, event);
		}

		return rs;
	}


}
