/*
 * Shows the details of one purchased coupon order, identified by the "orderNum" intent extra.
 * onCreate binds the views and the list adapter, then initialValue builds the request object, the
 * loading dialog and a web view fragment for the usage rules before sending the detail request.
 * The response arrives in requestHandler, which closes the loading dialog and, on a successful
 * result, passes the order entity to showInfo. showInfo fills the text views, decodes the rules
 * into the fragment and hands the order's coupon codes to showCouponItems, which refills the list
 * behind the adapter.
 */
package com.garbera.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.control.DialogCommon;
import com.ralvetro.DBCommon;
import com.ralvetro.ImageLoadHelper;
import com.ralvetro.ViewCommon;
import com.garbera.adapter.CouponDetailsItemAdapter;
import com.garbera.base.BaseFragmentActivity;
import com.garbera.entityjson.E_CouponDetailsItem;
import com.garbera.entityjson.E_OrderDetails;
import com.garbera.hairguide.StoreDetailsActivity;
import com.garbera.request.R_Coupon_My;
import com.garbera.tech.F_WebView;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class CouponDetailActivity extends BaseFragmentActivity {
	private Dialog  loading;
	private ListView  lv_list;
	private CouponDetailsItemAdapter  _Adapter;
	private ImageView  iv_coupon_img;
	/**
	 * Set from each successful detail response in showInfo and stays 0 until then;
	 * show_details_click passes whatever value it holds.
	 */
	private int  CouponID;
	
	private TextView  tv_coupon_name,tv_coupon_des,tv_price,tv_end_time,tv_coupon_num,tv_order_num;
	private TextView  tv_phone,tv_money,tv_pay_time,tv_title;
	
	private  F_WebView  f_UseRule;
	
	private  R_Coupon_My rCoupon;
	
	private  String  orderNum="";
	/**
	 * Shared by reference with the adapter, so it is changed in place and then the adapter is
	 * notified; reassigning it would leave the adapter showing the old list.
	 */
	private List<E_CouponDetailsItem> _dList = new ArrayList<E_CouponDetailsItem>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_coupon_details);
        initial();
        initialValue();
    }
    
    private void initial() {
    	tv_title=(TextView) findViewById(R.id.tv_title);
    	tv_coupon_name=(TextView) findViewById(R.id.tv_coupon_name);
    	tv_coupon_des=(TextView) findViewById(R.id.tv_coupon_des);
    	tv_price=(TextView) findViewById(R.id.tv_price);
    	tv_end_time=(TextView) findViewById(R.id.tv_end_time);
    	tv_coupon_num=(TextView) findViewById(R.id.tv_coupon_num);
    	tv_order_num=(TextView) findViewById(R.id.tv_order_num);
    	tv_phone=(TextView) findViewById(R.id.tv_phone);
    	tv_money=(TextView) findViewById(R.id.tv_money);
    	tv_pay_time=(TextView) findViewById(R.id.tv_pay_time);
    	iv_coupon_img=(ImageView) findViewById(R.id.iv_coupon_img);
    	lv_list=(ListView) findViewById(R.id.lv_list);
    	
    	_Adapter=new CouponDetailsItemAdapter(this, _dList);
    	 
    	lv_list.setAdapter(_Adapter);
    
    }
    private void initialValue(){
    	// requestHandler is a field initializer, so it already exists when this runs; responses
    	// are delivered to it.
    	rCoupon=new R_Coupon_My(this, requestHandler);
    	loading=DialogCommon.model().createLoadingDialog(this);
		tv_title.setText(R.string.title_coupon_detail);
		
		// Null if the extra is missing; it is passed to getCouponDetail unchecked.
		orderNum=getIntent().getStringExtra("orderNum");
		// showInfo later calls loadDataWithBaseURL on this same instance, so the field must keep
		// pointing at the fragment placed in the container.
		f_UseRule=new F_WebView();
		FragmentTransaction ftrans = getSupportFragmentManager()
				.beginTransaction();
		ftrans.replace(R.id.ll_use_rule_c, f_UseRule);
		
		ftrans.commit();
		requestData();
    }
    
    public void requestData(){
		// The dialog is closed only through refreshFinish, which both handler callbacks call.
		loading.show();
		rCoupon.getCouponDetail(orderNum);
	}
    
    private void showInfo(E_OrderDetails eDetail){
		ImageLoadHelper.displayImage(eDetail.coupon_img, iv_coupon_img);
		tv_coupon_des.setText(eDetail.coupon_title);
		tv_coupon_name.setText(eDetail.company_name);
		tv_end_time.setText("有效期:"+eDetail.end);
		tv_money.setText("金额:￥"+eDetail.coupon_money);
		tv_order_num.setText("订单号:"+eDetail.order_num);
		tv_pay_time.setText("付款时间:"+eDetail.pay_time);
		tv_phone.setText("验证手机:"+eDetail.phone);
		// Same amount as tv_money, but without a label.
		tv_price.setText(""+eDetail.coupon_money);
		CouponID=eDetail.coupon_id;
		// Missing or empty rules leave the web view fragment untouched.
		if(!DBCommon.model().isNullOrEmpty(eDetail.use_rules)){
			try {
				// use rules arrive URL-encoded HTML
				String html=URLDecoder.decode(eDetail.use_rules, "utf-8");
				f_UseRule.loadDataWithBaseURL(null, html);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		showCouponItems(eDetail);
	}
    
    private void showCouponItems(E_OrderDetails eDetail){
		if(eDetail!=null){
			// getListByStrng turns the coupon_num field into item entities; a null or empty result
			// keeps the rows already shown.
			List<E_CouponDetailsItem> items =new E_CouponDetailsItem().getListByStrng(eDetail.coupon_num);
			if(items!=null&&items.size()>=1){
				_dList.clear();
				for(int i=0;i<items.size();i++){
					_dList.add(items.get(i));
				}
				_Adapter.notifyDataSetChanged();
				// Runs after notifyDataSetChanged so the height is worked out from the new rows.
				ViewCommon.model().setListViewHeightBasedOnChildren(lv_list);
			}
		}
	}
    
    /**
     * comp is not read; both outcomes only close the loading dialog.
     */
    private void refreshFinish(boolean comp){
		loading.dismiss();
	}
    
    /**
     * Opens store details for the coupon of the most recently loaded order.
     */
    public void show_details_click(View v){
    	Intent intent=new Intent(this,StoreDetailsActivity.class);
    	intent.putExtra("CouponID", CouponID);
		startActivity(intent);
    }
	
	public void btn_return_click(View v){
		backToMainActivity();
	}
	public void showMsg(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the request object created in initialValue.
		rCoupon.destory();
	}
	private RequestHandler requestHandler =new RequestHandler(){

		@Override
		public void onSuccess(int action, Object data, HttpResponseParam param) {
			EntityBase rData = (EntityBase) data;
			// A null entity, or one with resultStatus false, closes the dialog like a failure but
			// shows no message.
			if (rData != null && rData.resultStatus) {
				refreshFinish(true);
				// obj is cast to the order entity, and showInfo reads its fields without a null
				// check.
				E_OrderDetails eDetail=(E_OrderDetails) rData.obj;
				showInfo(eDetail);
			} else {
				refreshFinish(false);
			}
		}

		@Override
		public void onFailure(int errCode, String errMsg, HttpResponseParam param) {
			showMsg(errMsg);
			refreshFinish(false);
		}};
	
	  private void backToMainActivity(){
	    	finish();
	    }

	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is consumed (true is returned) and just finishes the activity; other keys get
			// the default handling.
			boolean res=true;
			if (keyCode==KeyEvent.KEYCODE_BACK) {
				backToMainActivity();
			}else{
				res=super.onKeyDown(keyCode, event);
			}
			return res;
		}
    
}
