/*
 * Shows the outcome of a coupon transfer using only values from the launching intent: the
 * recipient, the sender's remaining amount, the amount sent, a success flag and the name of the
 * screen the transfer started from. initialValue picks the recipient label, sets the status icon
 * and message, and enables the details button only on success. From here the user can start
 * another transfer, which reopens the recipient list with the remaining amount, or open a share
 * screen whose message contains the amount sent.
 */
package com.garbera.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbera.base.BaseActivity;
import com.garbera.tech.R;

public class CouponPresenToDoneActivity extends BaseActivity {
	private int  UserId;
    private String  UserName,Phone;
    
    /**
     * true when the transfer succeeded; if the extra is absent it defaults to false, so the
     * failure layout is shown.
     */
    private boolean  state=false;
	/**
	 * Remaining amount, handed to a new transfer by btn_present_again.
	 */
	private double  CouponMoney =0.00;
	private double  SendCouponMoney =0.00;
	private String from="";
	/**
	 * The _||_ token is replaced with the sent amount in btn_share.
	 */
	private String ShareText="亲，我刚刚给你转了_||_的美渠券红包哦，请注意查收！美渠APP http://203.0.113.10/app/index.html";
	
	private TextView tv_title,tv_name,tv_status;
	private Button btn_check_details;
	private ImageView iv_state;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_coupon_present_to_done);
        initial();
        initialValue();
        
    }
    
    private void initial() {
    	tv_title=(TextView) findViewById(R.id.tv_title);
    	tv_name=(TextView) findViewById(R.id.tv_name);
    	tv_status=(TextView) findViewById(R.id.tv_status);
    	iv_state=(ImageView) findViewById(R.id.iv_state);
    	btn_check_details=(Button) findViewById(R.id.btn_check_details);
    }
    private void initialValue(){
    	tv_title.setText(R.string.title_coupon_present_done);
    	CouponMoney =getIntent().getDoubleExtra("CouponMoney", 0.00);
    	UserId=getIntent().getIntExtra("UserId",-1);
    	UserName=getIntent().getStringExtra("UserName");
    	Phone=getIntent().getStringExtra("Phone");
    	from=getIntent().getStringExtra("F_Name");
    	CouponMoney =getIntent().getDoubleExtra("CouponMoney", 0.00);
    	SendCouponMoney=getIntent().getDoubleExtra("SendCouponMoney", 0.00);
    	state=getIntent().getBooleanExtra("state", false);
    	String showName="";
    	StringBuffer showInfo=new StringBuffer();
    	// transfers started from the contacts screen identify the recipient by phone
    	if("F_Coupon_Present_Contact".equals(from)){
    		showName=Phone;
    	}else{
    		showName=UserName;
    	}
    	
    	// Enabled only on success; the failure branch also disables it explicitly.
    	btn_check_details.setEnabled(state);
    	
    	if(state){
    		
    		iv_state.setBackgroundResource(R.drawable.i_h_success);
    		tv_status.setText("转送成功.");
    		showInfo.append("已向\"");
    		showInfo.append(showName);
    		showInfo.append("\"转送了");
    		// A double is appended with Java's default formatting, so an amount of 50 appears as
    		// 50.0.
    		showInfo.append(SendCouponMoney);
    		showInfo.append("元美渠券.");
    		
    		tv_name.setText(showInfo.toString());
    		
    	}else{
    		iv_state.setBackgroundResource(R.drawable.i_h_fail);
    		tv_status.setText("转送失败.");
    		btn_check_details.setEnabled(false);
    		showInfo.append("您向\"");
    		showInfo.append(showName);
    		showInfo.append("\"转送的");
    		showInfo.append(SendCouponMoney);
    		showInfo.append("元美渠券转送失败,请重试.");
    		tv_name.setText(showInfo.toString());
    	}
    	
    }
    public void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
    public void btn_present_again(View v){
    	// Starts a new transfer with the remaining amount and finishes this screen, so going back
    	// from the next screen does not return here.
    	Intent intent=new Intent(this,CouponPresentActivity.class);
    	intent.putExtra("CouponMoney", CouponMoney);
    	startActivity(intent);
    	finish();
    }
    
    public void btn_share(View v){
    	Intent intent=new Intent(this,Shareactivity.class);
    	// For example, a SendCouponMoney of 20 puts 20.0 where the token was.
    	String text=ShareText.replace("_||_", SendCouponMoney+"");
    	intent.putExtra("ShareText", text);
    	startActivity(intent);
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
    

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
		// Back is consumed and only finishes this screen; other keys go to the default handling.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
		}else{
			res=super.onKeyDown(keyCode, event);
		}
		return res;
	}
    
}
