/*
 * Shows the outcome of a coupon transfer from values passed in the launching Intent. onCreate
 * inflates the layout without a title bar, initial binds the views, and initialValue reads the
 * extras and fills them in. The boolean "state" extra chooses the success or failure icon, status
 * text and message, and whether the details button is enabled. "F_Name" decides whether the
 * recipient appears by phone or by user name. "Present again" reopens CouponPresentActivity with
 * the received CouponMoney, while the return button and the back key just finish this screen.
 */
package com.garbera.tech;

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
import com.garbera.my.CouponPresentActivity;

public class CouponPresenTelActivity extends BaseActivity {
    
    public CouponPresenTelActivity() {
        super();
    }
    
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so this order is fixed.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_coupon_presen_tel);
        
        // initial must run before initialValue, because initialValue writes into the views that
        // initial binds.
        initial();
        initialValue();
    }
    
    /**
     * Transfer outcome from the "state" extra; it is false when the extra is absent, which selects
     * the failure layout.
     */
    private boolean state = false;
    /**
     * Balance received from the caller; it is only passed on unchanged by btn_present_again.
     */
    private double CouponMoney=0.0;
    /**
     * Transferred amount shown in both the success and the failure message.
     */
    private double SendCouponMoney=0.0;
    /**
     * Origin tag compared against "F_Coupon_Present_Contact" to pick the displayed recipient.
     */
    private String from="";
    private String Name,UserName,Phone;
    private Button btn_check_details;
    private int UserId;
    private ImageView iv_state;
    private TextView tv_title,tv_name,tv_status;
    
    private void initial(){
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_status=(TextView)findViewById(R.id.tv_status);
        
        iv_state=(ImageView)findViewById(R.id.iv_state);
        btn_check_details=(Button)findViewById(R.id.btn_check_details);
    }
    
    private void initialValue(){
        tv_title.setText(R.string.title_coupon_present_done);
        CouponMoney = getIntent().getDoubleExtra("CouponMoney", 0);
        // Defaults to -1 when the extra is missing; the value is only stored.
        UserId = getIntent().getIntExtra("UserId", -1);
        UserName = getIntent().getStringExtra("UserName");
        Phone = getIntent().getStringExtra("Phone");
        from = getIntent().getStringExtra("F_Name");
        CouponMoney = getIntent().getDoubleExtra("CouponMoney", 0);
        SendCouponMoney = getIntent().getDoubleExtra("SendCouponMoney", 0);
        state = getIntent().getBooleanExtra("state", false);
        StringBuffer showInfo = new StringBuffer();
        String showName;
        // equals is called on the literal, so a missing F_Name (null) falls to the user-name
        // branch; "F_Coupon_Present_Contact" shows Phone, and any other value shows UserName.
        if("F_Coupon_Present_Contact".equals(from)){
            showName=Phone;
        }else{
            showName=UserName;
        }
         // The details button is enabled only for a successful transfer.
         btn_check_details.setEnabled(state);
         if(state){
             iv_state.setBackgroundResource(R.drawable.i_h_success);
             tv_status.setText("转送成功.");
             showInfo.append("已向\"");
             showInfo.append(showName);
             showInfo.append("\"转送了");
             // StringBuffer.append(double) goes through Double.toString, so an amount of 50
             // appears as "50.0" in the message.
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
    
    @Override
    public void btn_return_click(View v) {
        backToMainActivity();
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Forwards the CouponMoney this screen received, not reduced by SendCouponMoney, then finishes
     * so the result screen does not stay on the back stack.
     */
    public void btn_present_again(View v) {
        Intent it = new Intent(this,CouponPresentActivity.class);
        it.putExtra("CouponMoney", CouponMoney);
        startActivity(it);
        this.finish();
    }
    
    public void btn_share(View v){
    }
    
    private void backToMainActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through backToMainActivity, so it acts like the
        // return button; every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMainActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    
}
