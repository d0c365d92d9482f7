/*
 * Lists coupons for one trade category, picked by the menu item id passed in, under a one-image
 * banner, in a pull-to-refresh list with paging. initialValue maps the id to a trade number and
 * title, starts the location lookup and sends the first request; requestData asks R_Coupon for the
 * current page with that trade and any known coordinates. Replies come back through requestHandler
 * into showData, which replaces the list on page 1 and appends later pages. refreshFinish ends the
 * refresh and undoes a failed next-page step. Tapping a row or a coupon view opens the store
 * details for that coupon.
 */
package com.garbera.cashvoucher;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.control.BannerViewOne;
import com.control.BannerViewOneAdapter;
import com.ralvetro.SharePreHelper;
import com.garbera.adapter.CompanyCIndustryAdapter;
import com.garbera.base.BaseFragmentActivity;
import com.garbera.entityjson.E_Coupon;
import com.garbera.hairguide.StoreDetailsActivity;
import com.garbera.request.R_Coupon;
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

public class IndustryActivity extends BaseFragmentActivity {

    private TextView tv_title;

    private CompanyCIndustryAdapter _Adapter;
    private LinearLayout ll_bv_guide;

    private ListView _ListView;

    /**
     * Preference key base; initialValue appends the trade number to it, so each category gets its
     * own key.
     */
    private String _ListUpdateTime = IndustryActivity.class.getName() + "_list_date";
    private SharePreHelper shareH;

    private R_Coupon rCoupon;
    /**
     * Menu item id from the intent; it is -1 when the extra is absent.
     */
    private int IndustryID = 0;
    private int Page = 1;
    private int perPage = 12;
    /**
     * Shared with the adapter and changed in place by showData.
     */
    private List<E_Coupon> _dList = new ArrayList<E_Coupon>();

    private PullToRefreshListView _pListView;

    private BannerViewOne bv_bannar;
    private BannerViewOneAdapter bannerAdp;
    private List<BannerViewOneAdapter.BannerItem> bannerList;

    private LocationView lv_location;
    private String location_lat;
    private String Location_lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_industry);
        VMReleaseHead.release();
        initial();
        initialValue();
    }

    private void initial() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_bv_guide = (LinearLayout) findViewById(R.id.ll_bv_guide);
        lv_location = (LocationView) findViewById(R.id.lv_location);
        _pListView = (PullToRefreshListView) findViewById(R.id.lv_list);
        _ListView = _pListView.getRefreshableView();
        _Adapter = new CompanyCIndustryAdapter(this, _dList);
        _Adapter.setShowRating(false);
        _ListView.setAdapter(_Adapter);
        _ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // the pull-to-refresh header takes position 0
                E_Coupon item = (E_Coupon) _Adapter.getItem(position - 1);

                Intent intent = new Intent(IndustryActivity.this, StoreDetailsActivity.class);
                intent.putExtra("F_Name", "F_Industry");
                intent.putExtra("CouponID", item.coupon_id);

                startActivity(intent);
            }
        });
    }

    private void initialValue() {
        rCoupon = new R_Coupon(this, requestHandler);
        shareH = new SharePreHelper(this);
        // The caller passes a view id such as R.id.ll_mitem_meirong; anything not matched below,
        // including the -1 default, lands in the default branch.
        IndustryID = getIntent().getIntExtra("IndustryID", -1);

        lv_location.load(this);
        lv_location.getLocation();

        // Each known menu id picks a title and a trade number from 2 to 6, and the default uses
        // trade 0 and a literal title. The trade has to be set here, before it suffixes the key
        // and before requestData sends it.
        switch (IndustryID) {
            case R.id.ll_mitem_meirong:
                tv_title.setText(R.string.mitem_meirong);
                _trade = 2;
                break;
            case R.id.ll_mitem_meijia:
                tv_title.setText(R.string.mitem_meijia);
                _trade = 3;
                break;
            case R.id.ll_mitem_lavipeditum:
                tv_title.setText(R.string.mitem_lavipeditum);
                _trade = 4;
                break;
            case R.id.ll_mitem_sauna:
                tv_title.setText(R.string.mitem_sauna);
                _trade = 5;
                break;
            case R.id.ll_mitem_fitness:
                tv_title.setText(R.string.mitem_fitness);
                _trade = 6;
                break;
            default:
                _trade = 0;
                tv_title.setText("全部");
                break;
        }
        // Example: trade 3 gives the class name followed by "_list_date3".
        _ListUpdateTime += _trade;

        initialBanner();

        _pListView.setOnRefreshListener(rListener);
        _pListView.setMode(PullToRefreshBase.Mode.BOTH);
        _pListView.showRefreshState();
        requestData();

    }

    /**
     * Builds a banner from a single drawable item; the count given to the banner is
     * bannerList.size(), which is 1 here.
     */
    private void initialBanner() {
        bannerList = new ArrayList<BannerViewOneAdapter.BannerItem>();

        BannerViewOneAdapter.BannerItem bitem = new BannerViewOneAdapter.BannerItem();
        bitem.ResID = R.drawable.i_ad_meirong01;
        bannerList.add(bitem);

        bv_bannar = (BannerViewOne) findViewById(R.id.bv_bannar);
        bv_bannar.initial(this, 4000);
        bannerAdp = new BannerViewOneAdapter(this, bannerList);
        bv_bannar.setAdapter(bannerAdp, bannerList.size());
        bv_bannar.setMyOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * The coupon is read straight from the view's tag, not from an adapter position.
     */
    public void CouponItem_click(View v) {
        E_Coupon infos = (E_Coupon) v.getTag();

        Intent intent = new Intent(this, StoreDetailsActivity.class);
        intent.putExtra("F_Name", "F_Industry");
        intent.putExtra("CouponID", infos.coupon_id);
        startActivity(intent);
    }

    public void btn_return_click(View v) {
        backToMainActivity();
    }

    private void backToMainActivity() {
        //主动销毁自己
        finish();
    }

    /**
     * Set by the refresh listener: true after a pull-up and false after a pull-down; the first
     * load leaves it false.
     */
    private boolean _nextPage = false;
    /**
     * Trade number chosen in initialValue and sent as the first argument of every list request.
     */
    private int _trade = 0;
    private PullToRefreshBase.OnRefreshListener2<ListView> rListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down restarts at page 1 and asks for a fresh location before requesting.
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
        // Example: a pull-up takes Page from 1 to 2; if that request fails, Page goes back to 1,
        // so the next pull-up retries page 2.
        if (_nextPage) {
            Page = comp ? Page : Page - 1;
        }
        _pListView.onRefreshComplete();
    }

    public void requestData() {
        // Coordinates are read only once the location view has a fix; otherwise the previous
        // values, or null, go out.
        if (lv_location.getLocationed()) {
            location_lat = String.valueOf(lv_location.LocationService.getLat());
            Location_lng = String.valueOf(lv_location.LocationService.getLng());

        }

        // Sends the trade, page and page size with the coordinates; the other arguments are fixed
        // for every call.
        rCoupon.getCouponMoneyListSingle(_trade, 1, location_lat, Location_lng, Page, perPage, "1");
    }

    private void showData(Object obj) {
        List<E_Coupon> cList = (ArrayList<E_Coupon>) obj;
        // Null or empty result: on page 1 the old list is cleared, since nothing matches now, and
        // on any page the refresh ends as a failure.
        if (cList == null || cList.size() < 1) {
            if (Page == 1) {
                _dList.clear();
                _Adapter.notifyDataSetChanged();
            }
            refreshFinish(false);
            return;
        }

        // Success keeps the advanced page number before the rows are merged.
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

    // ------------------------------------------------------------
    // Handle
    // ------------------------------------------------------------
    public void showMsg(String str) {
        Toast.makeText(IndustryActivity.this, str, Toast.LENGTH_SHORT).show();
    }

    private RequestHandler requestHandler = new RequestHandler() {
        @Override
        public void onSuccess(int url, Object data, HttpResponseParam reponse) {
            EntityBase rData = (EntityBase) data;
            // A null body or a false resultStatus is treated like a failed request, but without a
            // message.
            if (rData == null || !rData.resultStatus) {
                refreshFinish(false);
                return;
            }

            showData(rData.list.obj);
        }

        @Override
        public void onFailure(int reqstCode, String errorReason, HttpResponseParam reponse) {
            // The failure reason is shown as a toast before the refresh state ends.
            showMsg(errorReason);
            refreshFinish(false);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location view and the request object once the base class has torn down.
        lv_location.dispose();
        rCoupon.destory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled like the return button and consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMainActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
