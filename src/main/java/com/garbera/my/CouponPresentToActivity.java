/*
 * Lets the user enter an amount of coupon value to give to a chosen recipient, sends the transfer
 * and moves to the result screen. The recipient, the originating screen name and the available
 * amount come from the intent. btn_present_click checks the entered amount against the available
 * amount, disables the button and starts the request. requestHandler routes responses by action
 * code; a transfer response leads to toShowStatus, which passes the outcome and the amounts to the
 * result screen and closes this one.
 */
package com.garbera.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.control.DialogCommon;
import com.ralvetro.DBCommon;
import com.ralvetro.SharePreUser;
import com.garbera.base.BaseActivity;
import com.garbera.common.FCommon;
import com.garbera.entityjson.E_CouponCountMoney;
import com.garbera.request.R_Coupon;
import com.garbera.tech.R;
import com.garbera.user.LoginActivity;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

public class CouponPresentToActivity extends BaseActivity {
	private SharePreUser uShare;
	private TextView tv_title,tel,tv_price,name,tv_name,tv_tel;
	private Button btn_present;
	private EditText et_present_price;
	private Dialog requestDialog;
	private String Uid;
	private int  UserId;
	private  R_Coupon  rCoupon;
	private String telPrice;
	/**
	 * Amount last checked in btn_present_click; toShowStatus reads it to work out the remainder.
	 */
	private double sendPrice=0.00;
	/**
	 * Available amount; it starts from the intent and is replaced whenever a balance response
	 * arrives.
	 */
	private double CouponMoney =0.00;
	private  String  UserName,Phone,from="";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_coupon_present_to);
        initial();
        initialValue();
    }
    
    private void initial() {
    	tv_title=(TextView) findViewById(R.id.tv_title);
    	tv_price=(TextView) findViewById(R.id.tv_price);
    	name=(TextView) findViewById(R.id.textView1);
    	tel=(TextView) findViewById(R.id.textView3);
    	et_present_price=(EditText) findViewById(R.id.et_present_price);
    	btn_present=(Button) findViewById(R.id.btn_present);
    }
    private void initialValue(){
    	rCoupon=new R_Coupon(this, requestHandler);
    	uShare=new SharePreUser(this);
    	tv_title.setText(R.string.title_coupon_present);
    	requestDialog=DialogCommon.model().createLoadingDialog(this);
    	from=getIntent().getStringExtra("F_Name");
    	UserId=getIntent().getIntExtra("UserId",-1);
    	UserName=getIntent().getStringExtra("UserName");
    	Phone=getIntent().getStringExtra("Phone");
    	from=getIntent().getStringExtra("F_Name");
    	CouponMoney =getIntent().getDoubleExtra("CouponMoney", 0.00);
    	name.setText(UserName);
    	tel.setText(Phone);
    	tv_price.setText("￥"+CouponMoney);
    }
    
    /**
     * Re-enables the transfer button and closes the dialog once a transfer request has finished.
     */
    private void requestLoginComplete(){
    	btn_present.setEnabled(true);
    	requestDialog.dismiss();
    }
	
	public void btn_login_click(View v){
		Intent intent=new Intent(this,LoginActivity.class);
		startActivity(intent);
	}
	
    public void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
    	
    
    public void btn_present_click(View v){
    	telPrice=et_present_price.getText().toString();
    	if(DBCommon.model().isNullOrEmpty(telPrice)){
    		showMsg("请输入赠送金额.");
    	}else{
    		// Text that does not parse becomes 0.0 and is then rejected by the first check.
    		sendPrice=DBCommon.model().toDouble(telPrice, 0.0);
    		// Checks run in order. With 100 available, 0 and -5 fail the first check, 150 fails
    		// the second, and 30 is sent.
    		if(sendPrice<=0){
        		showMsg("赠送金额必须大于0.");
        	}else if(sendPrice>CouponMoney){
        		showMsg("美渠券不足,请重新输入.");
        	}else{
        		requestDialog.show();
        		// Disabled so the same transfer cannot be submitted again while the request is in
        		// flight.
        		btn_present.setEnabled(false);
        		rCoupon.presentCouponToFriend(sendPrice, UserId, Phone);
        		hideInputType();
        	}
    	}
    }
	
	private RequestHandler requestHandler =new RequestHandler(){

		@Override
		public void onSuccess(int action, Object data, HttpResponseParam param) {
			EntityBase rData = (EntityBase) data;
			switch (action) {
			// coupon transfer result
			case 10022:
				// A null entity is reported to the result screen as a failed transfer.
				if (rData == null) {
					requestDialog.dismiss();
					toShowStatus(false);
				}else{
					requestLoginComplete();
					toShowStatus(rData.resultStatus);
				}
				break;
			// remaining coupon balance
			case 10021:
				if (rData != null && rData.resultStatus) {
					E_CouponCountMoney ec=(E_CouponCountMoney) rData.obj;
					if(ec!=null){
						tv_price.setText(ec.coupon_money+"");
						CouponMoney=ec.coupon_money;
					}
				}
				break;
			}
		}

		@Override
		public void onFailure(int errCode, String errMsg, HttpResponseParam param) {
			showMsg(errMsg);
			// Only a failure whose code equals 10022 re-enables the button and closes the dialog;
			// for any other code both stay as they are.
			if(errCode==10022){
				requestLoginComplete();
			}
		}};

		/**
		 * 跳转到显示转送结果页面
		 * @param state T OR F
		 */
		private void toShowStatus(boolean state){
			Intent intent=new Intent(this,CouponPresenToDoneActivity.class);
			intent.putExtra("F_Name", from);
	    	intent.putExtra("UserId", UserId);
	    	intent.putExtra("UserName", UserName);
	    	intent.putExtra("Phone", Phone);
	    	intent.putExtra("state", state);
	    	// On success the result screen gets the remainder: 100 available and 30 sent passes
	    	// 70. On failure the full amount is kept.
	    	if(state){
	    		intent.putExtra("CouponMoney", (CouponMoney-sendPrice));
	    	}else{
	    		intent.putExtra("CouponMoney", CouponMoney);
	    	}
	    	
	    	// The amount sent is passed in both cases, so the failure message can name it too.
	    	intent.putExtra("SendCouponMoney", sendPrice);
	    	startActivity(intent);
			finish();
		}
		
		private void  hideInputType(){
			// Hides the soft keyboard for this activity.
			new FCommon().hideInput(this, this);
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			rCoupon.destory();
		}
		@Override
		public void btn_return_click(View v){
			backToMainActivity();
		}
		private void backToMainActivity(){
			// The keyboard is hidden before finishing so it does not stay open over the previous
			// screen.
			hideInputType();
			finish();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean res=true;
			// Back is consumed and goes through backToMainActivity, so the keyboard is hidden
			// first.
			if (keyCode==KeyEvent.KEYCODE_BACK) {
				backToMainActivity();
			}else{
				res=super.onKeyDown(keyCode, event);
			}
			return res;
		}
    
}
