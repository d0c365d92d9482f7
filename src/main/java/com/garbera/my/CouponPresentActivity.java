/*
 * Lists the user's fans as recipients for a coupon transfer, fetched from the server in pages
 * through a pull-to-refresh list. Page, perPage and _nextPage are shared by the refresh listener,
 * requestData and refreshFinish: pulling down resets to the first page, and pulling up asks for
 * the next one. Results are merged into _dList, which the adapter displays. Tapping a row opens
 * the transfer screen for that member with the coupon amount from the intent, and the phone row
 * opens a screen for transferring by phone number instead.
 */
package com.garbera.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.control.DialogCommon;
import com.garbera.adapter.FansCashVoucherAdapter;
import com.garbera.base.BaseActivity;
import com.garbera.entityjson.E_Member;
import com.garbera.request.R_Fans;
import com.garbera.tech.AddMemberActivity;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CouponPresentActivity extends BaseActivity implements View.OnClickListener {
	private Dialog loading;
	private PullToRefreshListView _pListView;
	private ListView _ListView;
	private FansCashVoucherAdapter _Adapter;
	
	private TextView tv_title;
	RelativeLayout r_tel;
	private  R_Fans rFans;
	
	private List<E_Member> _dList = new ArrayList<E_Member>();
	/**
	 * Page numbers start at 1. The value is advanced before a pull-up load and rolled back by
	 * refreshFinish if that load returns nothing or fails.
	 */
	private int Page = 1;
	private int perPage = 20;
	/**
	 * true while the current request is a pull-up for the next page.
	 */
	private boolean _nextPage = false;
	
	/**
	 * Available coupon amount forwarded to the transfer screens; it defaults to 0 if the extra is
	 * missing.
	 */
	private double CouponMoney =0.00;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_coupon_present);
        initial();
        initialValue();
        
    }
    
    private void initial() {
    	tv_title=(TextView) findViewById(R.id.tv_title);
    	_pListView = (PullToRefreshListView) findViewById(R.id.fans_listView);
		_ListView = _pListView.getRefreshableView();
		_Adapter = new FansCashVoucherAdapter(this, _dList);
		_ListView.setAdapter(_Adapter);	
		_pListView.setOnRefreshListener(rListener);
		// BOTH enables pull-down reloading and pull-up paging.
		_pListView.setMode(PullToRefreshBase.Mode.BOTH);
		r_tel=(RelativeLayout) findViewById(R.id.r_tel);

    }
    private void initialValue(){
    	loading=DialogCommon.model().createLoadingDialog(this);
    	tv_title.setText(R.string.title_coupon_present);
    	rFans = new R_Fans(this, requestHandler);
    	// The request object and the dialog are created above because requestData uses both.
    	requestData();
    	_ListView.setOnItemClickListener(lItemClick);
    	CouponMoney =getIntent().getDoubleExtra("CouponMoney", 0.00);
    	r_tel.setOnClickListener(this);
    }
    
    /**
     * Tapping the first member row gives position 1, which maps to adapter item 0.
     */
    private AdapterView.OnItemClickListener lItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position is offset by the pull-to-refresh header
			E_Member member=(E_Member) _Adapter.getItem(position-1);
			toPrensentTo(member);
		}
    };
    
    private void toPrensentTo(E_Member member){
    	// A null item is ignored.
    	if(member!=null){
    		Intent intent1=new Intent(this,CouponPresentToActivity.class);
    		// The result screen uses F_Name to choose the recipient label; this value makes it
    		// show the user name rather than the phone.
    		intent1.putExtra("F_Name", "F_Coupon_Present_Fans");
    		intent1.putExtra("UserId", member.user_id);
    		intent1.putExtra("UserName", member.user_name);
    		intent1.putExtra("Phone", member.telephone);
    		intent1.putExtra("CouponMoney", CouponMoney);
    		startActivity(intent1);
    	}
    }
    
    private PullToRefreshBase.OnRefreshListener2<ListView> rListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			Page = 1;
			_nextPage = false;
			requestData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Page is increased before the request: from page 2 a pull-up asks for page 3, and a
			// failed or empty result brings it back to 2.
			Page += 1;
			_nextPage = true;
			requestData();
		}
	};
	
	private void showData(Object obj){
		List<E_Member> cList = (ArrayList<E_Member>) obj;
		// A null or empty page counts as a failed load: the rows already shown stay and the page
		// number is rolled back.
		if (cList != null && cList.size() >= 1) {
			refreshFinish(true);
			// Only a first-page result replaces the list; later pages are appended.
			if (Page == 1)_dList.clear();
			for (int i = 0; i < cList.size(); i++) {
				_dList.add(cList.get(i));
			}
			_Adapter.notifyDataSetChanged();
		} else {
			refreshFinish(false);
		}
	}
	
	private void refreshFinish(boolean comp){
		// roll the page back when loading the next page failed
		if(_nextPage)Page=(comp)?Page:Page-1;
		// Called on every outcome so the pull indicator stops.
		_pListView.onRefreshComplete();
		
	}
	public void requestData(){
		loading.show();
		// Asks for page Page with perPage rows, for example page 2 with 20 rows.
		rFans.getFansList(Page, perPage);
	}
	public void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
    
	
	private RequestHandler requestHandler =new RequestHandler(){

		@Override
		public void onSuccess(int action, Object data, HttpResponseParam param) {
			EntityBase rData = (EntityBase) data;
			// The dialog is closed here for every response, because refreshFinish only handles
			// paging and the pull indicator.
			loading.dismiss();
			if (rData != null && rData.resultStatus) {
				showData(rData.list.obj);
			} else {
				refreshFinish(false);
			}
		}

		@Override
		public void onFailure(int errCode, String errMsg, HttpResponseParam param) {
			loading.dismiss();
			showMsg(errMsg);
			refreshFinish(false);
		}};

    @Override
    public void btn_return_click(View v){
    	backToMainActivity();
    }
    private void backToMainActivity(){
    	finish();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res=true;
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
		}else{
			res=super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	public void onClick(View v) {
		// r_tel is the only view given this listener, so any click here opens the phone entry
		// screen with the coupon amount.
		Intent it=new Intent(this,TelActivity.class);
		it.putExtra("CouponMoney", CouponMoney);
		startActivity(it);
	}
	
	/**
	 * onResume runs after onCreate too, so opening the screen sends two requests. Coming back from
	 * another screen reloads the list from page 1.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Page = 1;
		_nextPage = false;
		requestData();
	}

	/**
	 * Opens the screen for adding a member; onResume reloads the list from page 1 when the user
	 * comes back.
	 */
	public void member_click(View v){
		Intent it=new Intent(this,AddMemberActivity.class);
		startActivity(it);
	}

}
