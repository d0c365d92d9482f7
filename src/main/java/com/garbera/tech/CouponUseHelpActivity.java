/*
 * Hosts an F_WebView fragment that shows a fixed help page under a title bar. initialValue
 * replaces ll_main_contains with the fragment, then posts the page load through a Handler.
 * FragmentTransaction.commit is asynchronous, so the load is posted with a 1 ms delay rather than
 * called directly. Key presses are first offered to the fragment's onKeyBackToDefault, and the
 * activity can close only when that returns true.
 */
package com.garbera.tech;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.BannerView;
import com.ralvetro.SharePreHelper;
import com.garbera.base.BaseFragmentActivity;

public class CouponUseHelpActivity extends BaseFragmentActivity {
    
    public CouponUseHelpActivity() {
        super();
    }
    
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_main_coupon_use_help);
        
        initial();
        initialValue();
    }
    
    private TextView tv_title;
    private LinearLayout ll_bv_guide;
    private BannerView bv_main;
    private FrameLayout fl_banner;
    
    private SharePreHelper shareH;
    
    private F_WebView fwbView;
    
    /**
     * Page that the fragment loads once the posted runnable runs.
     */
    private String defaultUrl = "http://v2.coupon-help.example/assets/webview/symqqsybz_webview.html";// 默认首页
    
    /**
     * Created during construction on the main thread, so posted runnables run on the main thread's
     * looper.
     */
    private Handler _loadHandle = new Handler();
    
    private void initial(){
        tv_title=(TextView)findViewById(R.id.tv_title);
        bv_main=(BannerView)findViewById(R.id.bv_main);
        fl_banner=(FrameLayout)findViewById(R.id.fl_banner);
        ll_bv_guide = (LinearLayout) findViewById(R.id.ll_bv_guide);
    }
    
    private void initialValue(){
        shareH=new SharePreHelper(this);
        tv_title.setText(R.string.n_mitem_coupon_help);
        fwbView = new F_WebView();
        FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
        ftrans.replace(R.id.ll_main_contains, fwbView);
        ftrans.commit();
        // loadUrl is posted instead of called at once, because the committed replace has not
        // necessarily attached fwbView yet.
        _loadHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                fwbView.loadUrl(defaultUrl);
            }
        }, 1);
    }
    
    public void btn_return_click(View v) {
        backToMainActivity();
    }

    private void backToMainActivity() {
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If onKeyBackToDefault returns false, the key is consumed with true and the activity
        // stays open. If it returns true, back finishes the activity and other keys fall through
        // to the default handling.
        if(fwbView.onKeyBackToDefault(keyCode, event)){
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                backToMainActivity();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
    
    
}
