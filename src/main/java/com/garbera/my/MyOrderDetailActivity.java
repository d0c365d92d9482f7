/*
 * Shows one order's details, its coupon items and its usage rules, and leads to payment, the store
 * page and per-coupon QR codes. The order number comes from the starting intent, and a 10013 reply
 * to requestData stores the raw JSON under P_SAVE_TEMP_DATA before filling the screen through
 * showOrderInfo and showCouponItems. When started with F_Name "F_Order_Details", the value toPay
 * passes on to the payment screen, the cached JSON is shown instead of sending a request, as long
 * as a cached value is stored. The loading dialog appears for each request and is dismissed by
 * every reply and in onDestroy.
 */
package com.garbera.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.control.DialogCommon;
import com.ralvetro.DBCommon;
import com.ralvetro.ImageLoadHelper;
import com.ralvetro.SharePreHelper;
import com.ralvetro.ViewCommon;
import com.ralvetro.ViewE;
import com.garbera.adapter.CouponDetailsItemAdapter;
import com.garbera.base.BaseFragmentActivity;
import com.garbera.entityjson.E_CouponDetailsItem;
import com.garbera.entityjson.E_OrderDetails;
import com.garbera.hairguide.OrderPayActivity;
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

/**
 * 订单详情
 */
public class MyOrderDetailActivity extends BaseFragmentActivity {
    private Dialog loading;
    private ViewE Eview;
    private TextView tv_title;

    private R_Coupon_My rCoupon;
    private ImageView iv_coupon_img;
    private CouponDetailsItemAdapter _Adapter;
    private ListView lv_list;
    private E_OrderDetails oDetails;
    private F_WebView f_UseRule;
    /**
     * Order number from the "order_num" extra; it is the only argument of getCouponDetail.
     */
    private String orderNum = "";
    /**
     * Copied from the loaded order in showOrderInfo and passed to the store page; it stays 0 until
     * details are shown.
     */
    private int CouponID;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_my_order_details);
        initial();
        initialValue();
    }

    private void initial() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_coupon_img = (ImageView) findViewById(R.id.iv_coupon_img);

        lv_list = (ListView) findViewById(R.id.lv_list);
        _Adapter = new CouponDetailsItemAdapter(this, _dList);
        lv_list.setAdapter(_Adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This plain ListView has no header, so the click position maps directly to
                // _dList.
                toCouponQRCode(position);
            }
        });
    }

    private void toCouponQRCode(int position) {
        E_CouponDetailsItem item = (E_CouponDetailsItem) _Adapter.getItem(position);
        Intent intent = new Intent(this, MyOrderQRCodeActivity.class);
        intent.putExtra("coupon_num", item.coupon_num);
        startActivity(intent);
    }

    private SharePreHelper shareHelper;
    /**
     * Preference key of the cached detail JSON; both the start of every 10013 reply and a 10013
     * failure clear it, so a failed load leaves no stale cache.
     */
    private String P_SAVE_TEMP_DATA = "P_SAVE_MyOrderDetailActivity_TEMP_DATA";

    private void initialValue() {
        shareHelper = new SharePreHelper(this);

        Eview = new ViewE(getWindow());
        rCoupon = new R_Coupon_My(this, requestHandler);

        loading = DialogCommon.model().createLoadingDialog(this);

        tv_title.setText(R.string.title_order_detail);

        // from is null when the caller sets no F_Name, which falls through to a network request.
        orderNum = getIntent().getStringExtra("order_num");
        from = getIntent().getStringExtra("F_Name");
        f_UseRule = new F_WebView();
        FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
        // The web fragment for the usage rules is installed before any data arrives, because
        // showOrderInfo loads HTML into it.
        ftrans.replace(R.id.ll_use_rule_c, f_UseRule);
        ftrans.commit();

        // 从支付页返回时优先使用缓存的订单数据
        if ("F_Order_Details".equals(from)) {
            String dateString = shareHelper.getString(P_SAVE_TEMP_DATA, "");
            // An empty value means nothing was saved or it was cleared, so the details are fetched
            // instead.
            if ("".equals(dateString)) {
                requestData();
            } else {
                // If the cached JSON does not report success, nothing is shown and no request is
                // sent.
                EntityBase json = new EntityBase(dateString);
                if (json != null && json.resultStatus) {
                    oDetails = new E_OrderDetails(json.info);
                    // showOrderInfo is posted to run 100 ms later on the main thread, after
                    // onCreate has returned.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showOrderInfo();
                        }
                    }, 100);
                }
            }
        } else {
            requestData();
        }
    }

    public void requestData() {
        // The dialog stays visible until refreshFinish runs on the reply.
        loading.show();
        rCoupon.getCouponDetail(orderNum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        rCoupon.destory();
        Eview.dispose();
        loading.dismiss();
    }

    private void showOrderInfo() {
        if (oDetails != null) {
            // Unpaid orders show the pay button, disabled when pay_money is 0 or less; paid orders
            // hide it.
            if (!oDetails.isPay) {
                Eview.showView(R.id.btn_pay);
                if (oDetails.pay_money <= 0) {
                    Eview.setEnabled(R.id.btn_pay, false);
                }
            } else {
                Eview.hideView(R.id.btn_pay);
            }
            ImageLoadHelper.displayImage(oDetails.coupon_img, iv_coupon_img);

            Eview.setText(R.id.tv_coupon_name, oDetails.company_name);
            DBCommon.model().isNullOrEmptyInNull(null);
            if (!DBCommon.model().isNullOrEmptyInNull(oDetails.coupon_title)) {
                Eview.setText(R.id.tv_coupon_des, oDetails.coupon_title);
            }
            if (!DBCommon.model().isNullOrEmptyInNull(oDetails.end)) {
                Eview.setText(R.id.tv_end_time, "有效期:" + oDetails.end);
            }
            Eview.setText(R.id.tv_money, "金额:￥" + oDetails.money);
            Eview.setText(R.id.tv_order_num, "订单号:" + oDetails.order_num);
            Eview.setText(R.id.tv_phone, "验证手机:" + oDetails.phone);
            Eview.setText(R.id.tv_price, oDetails.coupon_money + "");
            // A pay_time of "0" means no payment yet, so the label gets no date; otherwise PayTime
            // is formatted.
            if (!"0".equals(oDetails.pay_time)) {
                Eview.setText(R.id.tv_pay_time, "付款时间:" + DBCommon.model().dateToString(oDetails.PayTime));
            } else {
                Eview.setText(R.id.tv_pay_time, "付款时间:");
            }
            CouponID = oDetails.coupon_id;
            // use_rules holds URL-encoded HTML, decoded as UTF-8 (e.g. "%3Cp%3E" becomes "<p>")
            // and loaded with a null base URL; if decoding throws, the rules stay blank.
            if (!DBCommon.model().isNullOrEmpty(oDetails.use_rules)) {
                try {
                    String html = URLDecoder.decode(oDetails.use_rules, "utf-8");
                    f_UseRule.loadDataWithBaseURL(null, html);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            showCouponItems();
        }
    }

    private List<E_CouponDetailsItem> _dList = new ArrayList<>();

    private void showCouponItems() {
        // A missing or empty coupon list returns early, so previously shown items stay in place.
        if (oDetails == null || oDetails.CouponList == null || oDetails.CouponList.size() < 1) {
            return;
        }
        List<E_CouponDetailsItem> items = oDetails.CouponList;
        if (items == null || items.size() < 1) {
            return;
        }
        _dList.clear();
        for (int i = 0; i < items.size(); i++) {
            E_CouponDetailsItem item = items.get(i);
            // index numbers the items from 1, so three coupons get 1, 2 and 3.
            item.index = i + 1;
            _dList.add(item);
        }
        _Adapter.notifyDataSetChanged();
        // Runs after the adapter is notified, so the new rows are in place when the height is set.
        ViewCommon.model().setListViewHeightBasedOnChildren(lv_list);
    }

    /**
     * comp is not used; every outcome just dismisses the loading dialog.
     */
    private void refreshFinish(boolean comp) {
        loading.dismiss();
    }

    public void btn_pay_click(View v) {
        toPay();
    }

    private void toPay() {
        if (oDetails == null)
            return;
        if (oDetails.isPay)
            return;
        Intent intent = new Intent(this, OrderPayActivity.class);

        intent.putExtra("Name", oDetails.coupon_title);

        intent.putExtra("Count", oDetails.coupon_amount);
        intent.putExtra("CouponPayedMoney", oDetails.money_coupon);
        intent.putExtra("PayMoney", oDetails.pay_money);
        intent.putExtra("Price", oDetails.coupon_money);
        intent.putExtra("Coupon_Id", oDetails.coupon_id);
        intent.putExtra("gift_money", oDetails.gift_money);

        // If part of the order was paid by coupon (money_coupon > 0), 0.00 is sent as usable gift
        // money; otherwise can_use_gift_money is passed, e.g. money_coupon 5 gives 0.00.
        intent.putExtra("can_use_gift_money", (oDetails.money_coupon > 0) ? 0.00 : oDetails.can_use_gift_money);

        intent.putExtra("TelNumber", "");
        intent.putExtra("TelCode", "");
        intent.putExtra("order_num", oDetails.order_num);
        intent.putExtra("coupon_num", oDetails.coupon_num);

        // This F_Name value is the one initialValue checks in order to show the cached details.
        intent.putExtra("F_Name", "F_Order_Details");
        startActivity(intent);

        // This screen finishes after starting payment, so it is not left on the back stack.
        finish();
    }

    public void show_details_click(View v) {
        Intent intent = new Intent(this, StoreDetailsActivity.class);
        // CouponID is set in showOrderInfo and stays 0 if no details were shown.
        intent.putExtra("CouponID", CouponID);
        startActivity(intent);
    }

    public void btn_return_click(View v) {
        backToMainActivity();
    }

    public void showMsg(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private RequestHandler requestHandler = new RequestHandler() {
        @Override
        public void onSuccess(int code, Object obj, HttpResponseParam params) {
            EntityBase rData = (EntityBase) obj;
            if (rData != null && rData.isNeedLogin) {
                showToLogin();
            }
            switch (code) {
                case 10013:
                    // The cache is cleared first, so a reply without success leaves no earlier
                    // order cached.
                    shareHelper.putString(P_SAVE_TEMP_DATA, "");
                    if (rData != null && rData.resultStatus) {
                        //显示数据
                        shareHelper.putString(P_SAVE_TEMP_DATA, rData.JsonText);
                        refreshFinish(true);
                        oDetails = (E_OrderDetails) rData.obj;
                        showOrderInfo();
                    } else {
                        refreshFinish(false);
                    }
                    break;
            }
        }

        @Override
        public void onFailure(int code, String msg, HttpResponseParam params) {
            switch (code) {
                case 10013:
                    shareHelper.putString(P_SAVE_TEMP_DATA, "");
                    break;
            }
            // Every failure shows the server message and dismisses the loading dialog, whatever
            // the code.
            showMsg(msg);
            refreshFinish(false);
        }
    };

    private void backToMainActivity() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key finishes this screen and is reported as handled instead of going to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMainActivity();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
