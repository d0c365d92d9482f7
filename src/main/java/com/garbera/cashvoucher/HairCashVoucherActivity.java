/*
 * Lists hair cash vouchers near the user in a pull-to-refresh list with paging. initialValue
 * starts the location lookup and sends the first request; requestData reads the location if one is
 * known and asks R_CashVoucher for page Page, and the answer comes back through requestHandler
 * into showData. Pulling down reloads page 1 and replaces the list, while pulling up asks for the
 * next page and appends it. refreshFinish ends the refresh state and undoes the page step when a
 * next page fails. onDestroy releases the location view, adapter and request object.
 */
package com.garbera.cashvoucher;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetro.ViewHolder;
import com.garbera.adapter.CashVoucherAdapter;
import com.garbera.base.BaseActivity;
import com.garbera.entityjson.E_Coupon;
import com.garbera.entityjson.E_CouponList;
import com.garbera.hairguide.StoreDetailsActivity;
import com.garbera.request.R_CashVoucher;
import com.garbera.tech.LocationView;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import dalvik.system.VMReleaseHead;

import java.util.ArrayList;
import java.util.List;

public class HairCashVoucherActivity extends BaseActivity {

    private ListView _ListView;
    private CashVoucherAdapter _Adapter;

    private PullToRefreshListView _pListView;

    /**
     * Page being requested, starting at 1; perPage is the page size sent with each request.
     */
    private int Page = 1;
    private int perPage = 12;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so
     * notifyDataSetChanged is enough to redraw.
     */
    private List<E_CouponList> _dList = new ArrayList<E_CouponList>();

    private TextView tv_title;
    private LocationView lv_location;

    /**
     * Last known coordinates as strings; they stay null until the location view first reports a
     * position, and otherwise keep the values from the previous request.
     */
    private String location_lat;
    private String Location_lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_hair_cashvoucher);
        VMReleaseHead.release();
        initial();
        initialValue();
    }

    private void initial() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_location = (LocationView) findViewById(R.id.lv_location);

        _pListView = (PullToRefreshListView) findViewById(R.id.ptlv_list);
        _ListView = _pListView.getRefreshableView();
        _Adapter = new CashVoucherAdapter(this, _dList);
        _ListView.setAdapter(_Adapter);
    }

    private R_CashVoucher rCashVoucher;

    private void initialValue() {
        // requestHandler is an instance field, so it is already built when this runs from
        // onCreate.
        rCashVoucher = new R_CashVoucher(this, requestHandler);

        tv_title.setText(R.string.mitem_hair_cash_voucher);
        lv_location.load(this);
        lv_location.getLocation();

        _pListView.setOnRefreshListener(rListener);
        _pListView.setMode(PullToRefreshBase.Mode.BOTH);
        _pListView.showRefreshState();

        requestData();
    }

    private int _trade = 0;
    /**
     * True after a pull-up, false after a pull-down or on the first load; refreshFinish rolls Page
     * back only while it is true.
     */
    private boolean _nextPage = false;

    private PullToRefreshBase.OnRefreshListener2<ListView> rListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            Page = 1;
            _nextPage = false;
            lv_location.getLocation();
            requestData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            Page += 1;
            _nextPage = true;
            requestData();
        }
    };

    // a failed next-page load rolls the page number back
    private void refreshFinish(boolean comp) {
        // Example: Page is 2, a pull-up makes it 3, the reply is empty, so refreshFinish(false)
        // sets it back to 2 and the next pull-up asks for 3 again.
        if (_nextPage) {
            Page = comp ? Page : Page - 1;
        }
        _pListView.onRefreshComplete();
    }

    public void requestData() {
        // Without a fix yet, the previous coordinates, or null, are sent.
        if (lv_location.getLocationed()) {
            location_lat = String.valueOf(lv_location.LocationService.getLat());
            Location_lng = String.valueOf(lv_location.LocationService.getLng());
        }
        rCashVoucher.getCouponMoneyList(0, 1, location_lat, Location_lng, Page, perPage);
    }

    private void showData(Object obj) {
        List<E_CouponList> cList = (ArrayList<E_CouponList>) obj;
        if (cList == null || cList.size() < 1) {
            // An empty page 1 means there are no vouchers now, so the old ones are removed.
            if (Page == 1) {
                _dList.clear();
                _Adapter.notifyDataSetChanged();
            }
            refreshFinish(false);
            return;
        }

        // Success keeps the advanced page number; page 1 replaces the list, while later pages are
        // appended.
        refreshFinish(true);
        if (Page == 1) {
            _dList.clear();
        }

        for (int i = 0; i < cList.size(); i++) {
            _dList.add(cList.get(i));
        }

        _Adapter.setShowRating(false);
        _Adapter.notifyDataSetChanged();
    }

    public void showMsg(String str) {
        Toast.makeText(HairCashVoucherActivity.this, str, Toast.LENGTH_SHORT).show();
    }

    private RequestHandler requestHandler = new RequestHandler() {
        @Override
        public void onSuccess(int url, Object data, HttpResponseParam reponse) {
            EntityBase rData = (EntityBase) data;
            // A missing body or a false result status counts as failure, so the list is left alone
            // and the page step is undone.
            if (rData == null || !rData.resultStatus) {
                refreshFinish(false);
                return;
            }

            showData(rData.list.obj);
        }

        @Override
        public void onFailure(int reqstCode, String errorReason, HttpResponseParam reponse) {
            showMsg(errorReason);
            refreshFinish(false);
        }
    };

    public void CashVoucherItem_click(View view) {
        // The clicked row carries a ViewHolder tag whose Tag field holds the voucher to open.
        ViewHolder vHolder = (ViewHolder) view.getTag();
        E_Coupon item = (E_Coupon) vHolder.Tag;

        Intent intent = new Intent(this, StoreDetailsActivity.class);
        intent.putExtra("F_Name", "F_HairCashVoucher");
        intent.putExtra("CouponID", item.coupon_id);
        startActivity(intent);
    }

    @Override
    public void btn_return_click(View v) {
        backToMainActivity();
    }

    private void backToMainActivity() {
        //主动销毁自己
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lv_location.dispose();
        _Adapter.dispose();

        rCashVoucher.destory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMainActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
