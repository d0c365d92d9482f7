/*
 * Hosts an F_WebView fragment that loads a fixed URL under a title bar. onCreate inflates the
 * layout without a window title, then initialValue commits the fragment and posts the URL load
 * through a Handler with a 1 ms delay. This runs the load on a later main-thread pass instead of
 * inside onCreate right after the asynchronous commit. The return button and the back key both ask
 * the fragment first, and the activity finishes only when the fragment returns true.
 */
package com.garbera.hairguide;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.BannerViewOne;
import com.control.BannerViewOneAdapter;
import com.ralvetro.SharePreHelper;
import com.garbera.base.BaseFragmentActivity;
import com.garbera.tech.F_WebView;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class TideActivity extends BaseFragmentActivity
{
    private String defaultUrl;
    private BannerViewOne bv_bannar;
    private BannerViewOneAdapter bannerAdp;
    private List<BannerViewOneAdapter.BannerItem> bannerList;
    private LinearLayout ll_bv_guide;
    private SharePreHelper shareH;
    private TextView tv_title;
    private F_WebView fwbView;

    private Handler _loadHandle;
    
    public TideActivity()
    {
        defaultUrl = "http://v2.app.example/index.php/webview/chaining";
        // Created in the constructor, so it posts to the thread that builds the activity.
        _loadHandle = new Handler();
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.a_main_tide);
        initial();
        initialValue();
    }

    private void initial()
    {
        tv_title = (TextView)findViewById(R.id.tv_title);
        ll_bv_guide = (LinearLayout)findViewById(R.id.ll_bv_guide);
    }

    private void initialValue() {
    	shareH = new SharePreHelper(this);
        tv_title.setText(R.string.mitem_tide);

        fwbView = new F_WebView();
        fwbView.setShowBackToTop(true);
        FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
        ftrans.replace(R.id.ll_main_contains, fwbView);
        ftrans.commit();
        
        //执行异步显示,延迟执行。
        _loadHandle.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// fwbView was created in initialValue, so it exists when this runs; the URL is
				// loaded before the chrome client is set.
				fwbView.loadUrl(defaultUrl);
		        fwbView.setWebChromeClient();
			}
		}, 1);
    }
    
    /**
     * Builds a single-image banner, starts it with an interval argument of 4000, and attaches a
     * click listener that does nothing.
     */
    private void initialBanner(){
    		bannerList = new ArrayList<BannerViewOneAdapter.BannerItem>();
    		BannerViewOneAdapter.BannerItem bitem = new BannerViewOneAdapter.BannerItem();
    		bitem.ResID = R.drawable.i_ad_tide01;
    		bannerList.add(bitem);
    		
    	    bv_bannar = (BannerViewOne)this.findViewById(R.id.bv_bannar);
    	    bv_bannar.initial(this, 4000);
    	    
    	    bannerAdp = new BannerViewOneAdapter(this,bannerList);
    	     bv_bannar.setAdapter(bannerAdp, bannerList.size());
    	    
    	    bv_bannar.setMyOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    			}
    		});
    }

    public void btn_return_click(View view)
    {
        backToMainActivity();
    }

    private void backToMainActivity()
    {
        // When the fragment returns false the activity stays open.
        if(fwbView.onKeyBackToDefault(KeyEvent.KEYCODE_BACK, null))
            finish();
    }

    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        boolean flag;
        // 4 is KeyEvent.KEYCODE_BACK.
        if(i == 4)
        {
            backToMainActivity();
            flag = true;
        } else
        {
            flag = super.onKeyDown(i, keyevent);
        }
        return flag;
    }
}
