/*
 * Fragment showing nine hair-style tiles and three background images. Each tile click opens
 * HgHairActivity and passes the tile's view id as "HairStyleID". Eview wraps the inflated view, is
 * created in onCreateView and is disposed in onDestroy.
 */
package com.garbera.hairguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvetro.ViewE;
import com.garbera.base.BaseFragment;
import com.garbera.tech.R;

public class F_Hg_Hair extends BaseFragment implements View.OnClickListener{
	private final String TAG = F_Hg_Hair.class.getSimpleName();
	private View mView;
	private ViewE Eview;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	} 

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.f_hg_hair, container, false);
		// Eview must exist before initialValue(), which looks up every tile through it.
		Eview = new ViewE(mView);
		initial(); 
		initialValue(); 
		return mView;
	}  
	
	public void showMsg(String msg){
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}    
	
	private void initial(){  
		 
	}

	private void initialValue() {
		// These nine ids match the case labels in onClick; an id registered here but missing there
		// falls to default and does nothing.
		Eview.setOnClickListener(R.id.ll_t_bride, this);
		Eview.setOnClickListener(R.id.ll_t_hairdresser, this);
		Eview.setOnClickListener(R.id.ll_t_hotsort, this);
		Eview.setOnClickListener(R.id.ll_t_new, this);
		Eview.setOnClickListener(R.id.ll_t_panfa, this);
		Eview.setOnClickListener(R.id.ll_t_party, this);
		Eview.setOnClickListener(R.id.ll_t_qianwei, this);
		Eview.setOnClickListener(R.id.ll_t_tboy, this);
		Eview.setOnClickListener(R.id.ll_t_tgirl, this);
		
		
		Eview.setBackImage(R.id.iv_t01, R.drawable.i_hg_tide1_bg);
		Eview.setBackImage(R.id.iv_t02,R.drawable.i_hg_tide2_bg);
		Eview.setBackImage(R.id.iv_t03, R.drawable.i_hg_tide3_bg);
	} 

	@Override
	public void onStart() { 
		super.onStart();
	} 
	
	public void onActivityCreated(Bundle savedInstanceState) { 
		System.out.println("onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	} 
	
	@Override
	public void onClick(View v) { 
		Intent intent; 
		switch (v.getId()) {
		case R.id.ll_t_new:
		case R.id.ll_t_hotsort:
		case R.id.ll_t_hairdresser:
		case R.id.ll_t_tboy:
		case R.id.ll_t_tgirl:
		case R.id.ll_t_qianwei:
		case R.id.ll_t_panfa:
		case R.id.ll_t_party:
		case R.id.ll_t_bride:
			intent = new Intent(mActivity,HgHairActivity.class);
			// The extra is a generated R.id value, so the receiving activity can only interpret it
			// by comparing against the same R.id constants.
			intent.putExtra("HairStyleID", v.getId());
			startActivity(intent);
			break;
		default:
			break;
		} 
	}  
	
	public void onDestroy() { 
		super.onDestroy();
		// Relies on onCreateView having run and set Eview.
		Eview.dispose();
	} 

}
