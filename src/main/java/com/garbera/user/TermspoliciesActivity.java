/*
 * Shows the terms page. A web view fragment is placed into the layout container, and a fixed page
 * address is loaded into it from a short delayed post. The return icon finishes the activity, and
 * so does onPause, so any way of leaving the screen closes it.
 */
package com.garbera.user;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbera.base.BaseFragmentActivity;
import com.garbera.tech.F_WebView;
import com.garbera.tech.R;

public class TermspoliciesActivity extends BaseFragmentActivity {
    /**
     * Handler on the creating thread's looper, used only to defer the page load.
     */
    private Handler _loadHandle = new Handler();
    private TextView tv_title;
    private ImageView iv_return;
    private LinearLayout ll_main_contains_tp;

    private F_WebView fwbView;
    private String defaultUrl = "http://v2.termsapp.example/assets/webview/yonghuxieyi.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set the layout resource file
        setContentView(R.layout.a_termspolicies);
        findView();
        setlenent();
        initiaValue();
    }

    private void initiaValue() {
        fwbView = new F_WebView();
        FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
        ftrans.replace(R.id.ll_main_contains_tp, fwbView);
        ftrans.commit();
        // commit only schedules the transaction, so the load is posted to run on a later pass of
        // the main loop rather than right away.
        _loadHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                fwbView.loadUrl(defaultUrl);
                fwbView.setShowBackToTop(true);
            }
        }, 1);
    }

    private void setlenent() {
        iv_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        ll_main_contains_tp = (LinearLayout) findViewById(R.id.ll_main_contains_tp);
        tv_title.setText(R.string.Termspolicies);

    }

    /**
     * Finishing here means the page is not kept behind another screen; opening it again starts it
     * anew.
     */
    protected void onPause() {
        super.onPause();
        finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
