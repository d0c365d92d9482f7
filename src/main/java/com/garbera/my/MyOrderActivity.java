/*
 * Shows a paged list of the user's orders filtered by one of four status tabs, and lets rows be
 * deleted by swiping while the unpaid tab is active. Tab clicks, pull-down, pull-up and onResume
 * all set Page and _nextPage and then call requestData. The reply arrives in requestHandler, where
 * code 14000 feeds showData, which either replaces or extends _dList and refreshes the adapter. A
 * delete queues its row position in pList before sending the request, and each 14005 reply
 * consumes the oldest queued position. orderStat, Page and _nextPage are shared by these paths, so
 * each request uses whichever tab and page were set last.
 */
package com.garbera.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetro.ViewHolder;
import com.garbera.adapter.MyOrderSwipeAdapter;
import com.garbera.base.BaseFragmentActivity;
import com.garbera.entityjson.E_MyOrderList;
import com.garbera.request.R_Order;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import dalvik.system.VMReleaseHead;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class MyOrderActivity extends BaseFragmentActivity {
    private Handler handle = new Handler();
    private TextView tv_title;
    private LinearLayout ll_mo_not_pay;
    private PullToRefreshListView _pListView;
    private ListView _ListView;
    private MyOrderSwipeAdapter _Adapter;
    private R_Order rOrder;

    /**
     * Page is the 1-based page number sent to the server, and perPage is the page size.
     */
    private int Page = 1;
    private int perPage = 12;
    private List<E_MyOrderList> _dList = new ArrayList<>();
    /**
     * True while the pending request is a pull-up load, which lets refreshFinish roll Page back
     * when that page brings nothing.
     */
    private boolean _nextPage = false;
    /**
     * Status code sent with each list request, "1" to "4" as set in meun_item_click; it starts at
     * "1" to match the default tab.
     */
    private String orderStat = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_my_order);
        VMReleaseHead.release();
        initial();
        initialValue();
    }

    private void initial() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_mo_not_pay = (LinearLayout) findViewById(R.id.ll_mo_not_pay);

        _pListView = (PullToRefreshListView) findViewById(R.id.ptlv_list);
        _ListView = _pListView.getRefreshableView();
        _Adapter = new MyOrderSwipeAdapter(this, _dList);
        _Adapter.setDelListener(delClickListener);
        _ListView.setAdapter(_Adapter);
        _ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!_Adapter.closeOpenItem()) {
                    // position - 1 skips the pull-to-refresh header, which the wrapped ListView
                    // counts as position 0, so the first order sits at position 1; if
                    // closeOpenItem returns true the tap is consumed and no detail screen opens.
                    E_MyOrderList infos = (E_MyOrderList)_Adapter.getItem(position - 1);
                    toDetails(infos);
                }
            }
        });
        _ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Swipe-open only happens when the adapter allows deletion (set from orderStat in
                // showData) and no row is already open; returning false reports the long press as
                // not consumed.
                if (_Adapter.CanDel) {
                    if (!_Adapter.hasOpenItem()) {
                        _Adapter.openSwipeItem(position - 1);
                    }
                }
                return false;
            }
        });
    }
    private void toDetails (E_MyOrderList infos) {
        if (infos != null) {
            Intent intent = new Intent(this, MyOrderDetailActivity.class);
            intent.putExtra("order_num", infos.order_num);
            startActivity(intent);
        }
    }
    private void initialValue() {
        // R_Order delivers its replies to requestHandler, so it must exist before meun_item_click
        // issues the first request below.
        rOrder = new R_Order(this, requestHandler);

        tv_title.setText(R.string.title_my_order);

        // Selecting the unpaid tab here also clears the list and sends the first list request.
        meun_item_click(ll_mo_not_pay);

        _pListView.setOnRefreshListener(rListener);
        // BOTH enables pull-down to reload page 1 and pull-up to load the next page.
        _pListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> rListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            Page = 1;
            _nextPage = false;
            requestData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Page advances before the request; if the reply is empty or fails, refreshFinish
            // undoes it because _nextPage is true, e.g. a pull-up on page 2 asks for page 3, and
            // an empty page 3 sets Page back to 2.
            Page += 1;
            _nextPage = true;
            requestData();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // This runs every time the screen returns to the foreground, including right after
        // onCreate, and reloads the first page of the current tab.
        _pListView.showRefreshState();
        Page = 1;
        _nextPage = false;
        requestData();
    }

    private void showData(Object obj) {
        // obj is the list payload of a 14000 reply; null or empty ends the refresh as incomplete
        // and leaves the current rows untouched.
        List<E_MyOrderList> cList = (ArrayList<E_MyOrderList>) obj;
        if (cList == null || cList.size() < 1) {
            refreshFinish(false);
            return;
        }
        refreshFinish(true);
        // Page 1 replaces all rows and later pages append, so a pull-down or tab switch never
        // keeps rows from an earlier load.
        if (Page == 1) {
            _dList.clear();
        }
        for (int i = 0; i < cList.size(); i++) {
            _dList.add(cList.get(i));
        }
        // Only the unpaid status enables swipe deletion; every other status turns it off.
        if ("1".equals(orderStat)) {
            _Adapter.setCanDel(true);
        }else {
            _Adapter.setCanDel(false);
        }
        _Adapter.notifyDataSetChanged();
    }

    private View.OnClickListener delClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj instanceof Integer) {
                // The delete button's tag is the adapter position; it is queued before the request
                // so the 14005 reply can tell which row to remove.
                int position = Integer.parseInt(obj.toString());
                pList.add(position);
                E_MyOrderList infos = (E_MyOrderList)_Adapter.getItem(position);
                rOrder.delOrderByOrderNum(infos.order_num);
            }
        }
    };
    /**
     * FIFO of positions awaiting a delete reply; every 14005 reply, success or failure, removes
     * exactly one entry from the front.
     */
    private List<Integer> pList = new ArrayList<>();
    /**
     * This removes the oldest queued position and shifts the later queued positions.
     */
    private synchronized void delItems() {
        // Example: with queue [2, 5, 1], row 2 is removed and the queue becomes [4, 1], since the
        // row at 5 has moved up to 4 and row 1 is unaffected.
        if (pList.size() >= 1) {
            int item = pList.remove(0);
            _Adapter.delItem(item);
            for (int i = 0; i < pList.size(); i++) {
                if (pList.get(i) > item) {
                    pList.set(i, pList.get(i) - 1);
                }
            }
        }
    }
    /**
     * Runs on a failed delete: the oldest queued position is dropped without touching the list,
     * keeping the queue in step with the replies.
     */
    private synchronized void dropFirstDel() {
        if (pList.size() >= 1) {
            pList.remove(0);
        }
    }
    /**
     * On a pull-up, comp false decrements Page, e.g. from 3 to 2; pull-down and tab loads keep
     * Page at 1.
     */
    private void refreshFinish(boolean comp) {
        if (_nextPage) {
            Page = comp ? Page : Page - 1;
        }
        _pListView.onRefreshComplete();
    }

    public void requestData() {
        rOrder.getOrderList(Page, perPage, orderStat);
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    public void btn_return_click(View v) {
        backToMainActivity();
    }
    private View menuItem = null;
    /**
     * menuItem holds the selected tab view; a different tab becomes selected and the previous one
     * is cleared, while clicking the current tab changes nothing.
     */
    private void menuItemChageSelect(View v) {
        if (menuItem == null || v.getId() != menuItem.getId()) {
            if (menuItem != null) {
                System.err.println("last:" + menuItem.getId());
            }
            v.setSelected(true);
            if (menuItem != null) {
                menuItem.setSelected(false);
            }
            menuItem = v;
        }
    }

    //1未支付2已支付3已使用4已退款
    public void meun_item_click(View v) {
        menuItemChageSelect(v);

        // An id that matches none of the four tabs leaves orderStat unchanged, but the list is
        // still reset and reloaded.
        switch (v.getId()) {
            case R.id.ll_mo_not_pay:
                orderStat = "1";
                break;
            case R.id.ll_mo_payed:
                orderStat = "2";
                break;
            case R.id.ll_mo_used:
                orderStat = "3";
                break;
            case R.id.ll_mo_refund:
                orderStat = "4";
                break;
        }
        // The list is emptied and the adapter notified before the request, so rows of the previous
        // tab disappear while the new status loads.
        Page = 1;
        _nextPage = false;
        _dList.clear();
        _Adapter.notifyDataSetChanged();
        _pListView.showRefreshState();
        requestData();
    }

    public void My_order_click(View v) {
        // The clicked view's tag is a ViewHolder whose Tag holds the order; the same open-swipe
        // guard as the row click applies.
        if (!_Adapter.closeOpenItem()) {
            ViewHolder vInfo = (ViewHolder) v.getTag();
            E_MyOrderList infos = (E_MyOrderList) vInfo.Tag;
            Intent intent = new Intent(this, MyOrderDetailActivity.class);
            intent.putExtra("order_num", infos.order_num);
            startActivity(intent);
        }
    }

    private RequestHandler requestHandler = new RequestHandler() {
        @Override
        public void onSuccess(int code, Object obj, HttpResponseParam params) {
            EntityBase rData = (EntityBase) obj;
            // A login-required flag calls showToLogin, but the reply code is still processed
            // afterwards.
            if (rData != null && rData.isNeedLogin) {
                showToLogin();
            }
            switch (code) {
                // 14000 replies carry the order list and 14005 replies answer a delete.
                case 14000:
                    if (rData != null && rData.resultStatus) {
                        showData(rData.list.obj);
                    } else {
                        refreshFinish(false);
                    }
                    break;
                case 14005:
                    if (rData != null && rData.resultStatus) {
                        delItems();
                    } else {
                        dropFirstDel();
                        showMsg("删除失败！");
                    }
                    break;
            }
        }

        @Override
        public void onFailure(int code, String msg, HttpResponseParam params) {
            showMsg(msg);
            // A failed delete only drops its queued position and does not end the list refresh.
            if (code == 14005) {
                dropFirstDel();
                return;
            }
            // A failed list request ends the refresh, so a failed pull-up rolls Page back.
            refreshFinish(false);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter and the request object when the screen is destroyed.
        _Adapter.dispose();
        rOrder.destory();
    }

    private void backToMainActivity() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key finishes this screen and is reported as handled, so the base class does not
        // process it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMainActivity();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
