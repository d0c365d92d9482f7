/*
 * A fragment that shows a coupon balance and two pull-to-refresh coupon lists behind two tabs,
 * driven by R_Coupon_My requests whose replies arrive in requestHandler. The view is inflated once
 * and cached in mView. Each onResume requests the balance and, after setShowCouponMoney(true),
 * switches to the ll_coupon tab. Tab clicks set showCoupon and reset Page to 1, pulls move Page
 * and _nextPage, and requestData sends the request for the active list. refreshFinish rolls Page
 * back when a next-page load fails, and the SharePreUser login state gates the tabs and the
 * transfer action, clearing data when the user is logged out.
 */
package com.garbera.tech;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetro.SharePreUser;
import com.garbera.adapter.CustomCouponHistoryAdapter;
import com.garbera.adapter.MyCouponAdapter;
import com.garbera.base.BaseFragment;
import com.garbera.entityjson.E_CouponCountMoney;
import com.garbera.entityjson.E_CouponInfo;
import com.garbera.entityjson.E_CustomCouponHistory;
import com.garbera.my.CouponPresentActivity;
import com.garbera.request.R_Coupon_My;
import com.garbera.user.LoginActivity;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class F_CashVoucher extends BaseFragment implements View.OnClickListener{

    private final String TAG = F_CashVoucher.class.getSimpleName();
    private View mView;
    private TextView tv_title,tv_money;
    private LinearLayout ll_coupon_mine,ll_coupon,ll_goto_expense,ll_prensent,ll_coupon_me_c,ll_coupon_c;
    LinearLayout login;
    private ImageView iv_return;
    private SharePreUser _shareUser;
    
    // 为true时，下次刷新切换到美渠券记录页签
    private boolean showCouponMoney=false;
    
    /**
     * 设置下次刷新时是否切换到美渠券记录页签
     * @param show
     */
    public void setShowCouponMoney(boolean show){
        this.showCouponMoney=show;
    }
    
    private PullToRefreshListView _pListView;
    private ListView _ListView;
    private PullToRefreshListView _pListView_me;
    private ListView _mListView;
    private CustomCouponHistoryAdapter _Adapter;
    private MyCouponAdapter _mAdapter;
    /**
     * Page is 1-based and every list request asks for perPage items, which is 12.
     */
    private int Page = 1,perPage=12;
    private List<E_CustomCouponHistory> _dList = new ArrayList<E_CustomCouponHistory>();
    private List<E_CouponInfo> _dmList = new ArrayList<E_CouponInfo>();
    
    /**
     * True while a pull-up (next page) request is pending, so refreshFinish knows to undo the Page
     * increment on failure.
     */
    private boolean _nextPage = false;
    
    /**
     * A value of 1 selects the history list and its request, and 2 selects the own-coupon list;
     * any other value makes requestData send nothing.
     */
    private int showCoupon=1;
    private boolean isFirstLoadMeCoupon=true,isFirstLoadCoupon=true;
    
    /**
     * Last balance from a successful count reply, handed to CouponPresentActivity; it stays 0
     * until such a reply arrives.
     */
    private double countCouponMoney=0D;
    /**
     * Layout text size in pixels, captured in initial and restored for balances of 999 or less.
     */
    private float defaultMoneyTextSize;
    private FrameLayout fl_show_money;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rCoupon is rebuilt on every onCreateView, even when mView is reused, and always reports
        // through requestHandler.
        rCoupon = new R_Coupon_My(mActivity,requestHandler);
        // The inflated view is kept and reused, so the lists and their data survive view
        // recreation; onDestroy detaches it from its old parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.f_main_cash_voucher, container, false);
            initial();
            initialValue();
        }
            return mView;
    }
    
    /**
     * Currently selected tab view, or null before the first selection.
     */
    private View selItem = null;
    
    /**
     * 菜单选择切换
     */
    private void menuItemChageSelect(View v){
        // v is selected and the previous tab deselected unless v is already the selected tab. The
        // first call with ll_coupon selects it, and clicking ll_coupon again while it is selected
        // changes nothing.
        if(selItem == null || v.getId() != selItem.getId() || !v.isSelected()){//判断是否点击的同一个菜单
            v.setSelected(true);
            if(selItem != null){
                selItem.setSelected(false);
            }
            selItem = v;
        }
    }
    
    private void initial() {
        tv_money=(TextView)mView.findViewById(R.id.tv_money);
        // getTextSize returns pixels, which is why the restore uses COMPLEX_UNIT_PX.
        defaultMoneyTextSize=tv_money.getTextSize();
        
        _pListView = (PullToRefreshListView)mView.findViewById(R.id.ptlv_list);
        _ListView = _pListView.getRefreshableView();
        _Adapter = new CustomCouponHistoryAdapter(mActivity,_dList);
        _ListView.setAdapter(_Adapter);
        
        ll_coupon_mine=(LinearLayout)mView.findViewById(R.id.ll_coupon_mine);
        ll_coupon=(LinearLayout)mView.findViewById(R.id.ll_coupon);
        
        _pListView_me = (PullToRefreshListView)mView.findViewById(R.id.ptlv_list_me);
        _mListView = _pListView_me.getRefreshableView();
        _mAdapter = new MyCouponAdapter(mActivity,_dmList);
        _mListView.setAdapter(_mAdapter);
        ll_goto_expense=(LinearLayout)mView.findViewById(R.id.ll_goto_expense);
        ll_prensent=(LinearLayout)mView.findViewById(R.id.ll_prensent);
        fl_show_money=(FrameLayout)mView.findViewById(R.id.fl_show_money);
        ll_coupon_me_c=(LinearLayout)mView.findViewById(R.id.ll_coupon_me_c);
        ll_coupon_c=(LinearLayout)mView.findViewById(R.id.ll_coupon_c);
        login=(LinearLayout)mView.findViewById(R.id.login);
        // The history tab starts selected, matching the initial showCoupon of 1.
        menuItemChageSelect(ll_coupon);
    }
    
    private void initialValue() {
        _shareUser=new SharePreUser(mActivity);
        // Both lists share one listener; requestData uses showCoupon, not the pulled view, to
        // choose the request.
        _pListView.setOnRefreshListener(rListener);
        // Mode.BOTH enables both pull-down (reload) and pull-up (next page).
        _pListView.setMode(PullToRefreshBase.Mode.BOTH);
        
        _pListView_me.setOnRefreshListener(rListener);
        _pListView_me.setMode(PullToRefreshBase.Mode.BOTH);
        ll_coupon.setOnClickListener(this);
        ll_coupon_mine.setOnClickListener(this);
        ll_prensent.setOnClickListener(this);
        ll_goto_expense.setOnClickListener(this);
        //识别登录login
        login.setOnClickListener(this);
    }
    
    //恢复时
    @Override
    public void onResume(){
        super.onResume();
        if(mView != null){
            refresh();
        }
        //恢复时，识别登录，未登录则清空数据
        if(_shareUser.isLogin()!=true){
            _dList.clear();
            _dmList.clear();
            _Adapter.notifyDataSetChanged();
            _mAdapter.notifyDataSetChanged();
            tv_money.setText("0");
        }else{
            login.setVisibility(View.GONE);
        }
    }
    
    /**
     * 登录与未登录状况，未登录，显示登录入口并清空数据；登录，隐藏登录入口
     */
    private void setLoginState(boolean isLogin){
        if(isLogin){
            login.setVisibility(View.GONE);
        }else{
            login.setVisibility(View.VISIBLE);
            _dList.clear();
            _dmList.clear();
            _Adapter.notifyDataSetChanged();
            _mAdapter.notifyDataSetChanged();
            tv_money.setText("0");
        }
    }
    
    private void refresh(){
        // The tab switch goes through onClick, so it is subject to the same login check as a user
        // tap.
        if(showCouponMoney){
            onClick(ll_coupon);
            showCouponMoney=false;
        }
        
        // The balance is requested on every refresh, whichever tab is active.
        rCoupon.getMyCouponMoneyCount();
    }
    
    private PullToRefreshBase.OnRefreshListener2<ListView> rListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
             // A pull-down restarts at page 1 and clears _nextPage, so a failed reload never
             // decrements Page.
             Page = 1;
            _nextPage = false;
            requestData();
        }
        
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Page is advanced before the request; if it fails, refreshFinish(false) undoes the
            // increment.
            Page++;
            _nextPage = true;
            requestData();
        }
    };
    private R_Coupon_My rCoupon;
    private RequestHandler requestHandler = new RequestHandler() {

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(int cmd, Object obj, HttpResponseParam httpResponseParam) {
            EntityBase rData = (EntityBase) obj;
            // A reply flagged isNeedLogin shows the login entry and clears all data before the
            // command-specific handling runs.
            if (rData != null && rData.isNeedLogin) {
                setLoginState(false);
            }
            switch (cmd) {
            case 10021:
                if (rData != null && rData.resultStatus) {
                    E_CouponCountMoney ec=(E_CouponCountMoney)rData.obj;
                    if (ec!=null){
                        // The text size shrinks as the balance gains digits: 12345 exceeds 9999
                        // and gets 20dip, 1500 gets 26dip, and 500 falls back to the default size.
                        if (ec.coupon_money>999999){
                            tv_money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        }else if (ec.coupon_money>99999){
                            tv_money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                        }else if (ec.coupon_money>9999){
                            tv_money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        }else if (ec.coupon_money>999){
                            tv_money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                        }else{
                            tv_money.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultMoneyTextSize);
                        }
                        countCouponMoney=ec.coupon_money;
                         // Concatenating a double prints it through Double.toString, so 500 shows
                         // as "500.0".
                         tv_money.setText(""+ ec.coupon_money);
                    }
                }
                break;
            // A successful reply for command 10014 fills the history list, and one for 10012 fills
            // the own-coupon list; any other outcome ends the refresh as failed.
            case 10014:
                if (rData != null && rData.resultStatus) {
                    refreshFinish(true);
                    showData(rData.list.obj);
                } else {
                    refreshFinish(false);
                }
                break;
            case 10012:
                if (rData != null && rData.resultStatus) {
                    refreshFinish(true);
                    showData_me(rData.list.obj);
                } else {
                    refreshFinish(false);
                }
                break;
            }

        }

        @Override
        public void onFailure(int cmd, String msg, HttpResponseParam httpResponseParam) {
           // Network failures show the message and end the refresh as failed, which also rolls
           // back a pending page advance.
           showMsg(msg);
            refreshFinish(false);
        }
    };
    
    /**
     * 刷新完成
     */
    private void refreshFinish(boolean comp){
        // Page is rolled back only for a failed next-page load; for example, a pull-up from page 2
        // sets Page to 3, and a failure returns it to 2.
        if(_nextPage){
            Page = comp ? Page : --Page;
        }
        // Both lists are completed because the handler cannot tell which one started the refresh.
        _pListView.onRefreshComplete();
        _pListView_me.onRefreshComplete();
    }
    
    /**
     * 读取数据
     */
    public void requestDataCoupon() {
       rCoupon.getCustomCouponHistory( Page,perPage);
    }
    
    public void requestDataCoupon_me() {
       rCoupon.getCouponList(Page,perPage);
    }
    
    public void requestData(){
        if(showCoupon==1){
           requestDataCoupon();
        }else if(showCoupon==2){
            requestDataCoupon_me();
        }
    }
    
    /**
     * 返回数据显示
     * 
     * @param obj
     */
    private void showData(Object obj) {
        // A null list counts as a failure.
        List<E_CustomCouponHistory> cList = (ArrayList<E_CustomCouponHistory>) obj;
        if (cList == null) {
            refreshFinish(false);
            return;
        }
        // An empty first page clears the list. An empty later page falls through, adds nothing and
        // keeps Page advanced.
        if (Page == 1 && cList.size() < 1) {
            _dList.clear();
            _Adapter.notifyDataSetChanged();
            return;
        }
        if (Page == 1) {
            _dList.clear();
        }
        refreshFinish(true);
        for (int i = 0; i < cList.size(); i++) {
            _dList.add(cList.get(i));
        }
        _Adapter.notifyDataSetChanged();
    }
    
    private void showData_me(Object obj) {
        List<E_CouponInfo> cList = (ArrayList<E_CouponInfo>) obj;
        // A null or empty list is a failure: a pull-up past the last page rolls Page back, and an
        // empty first page leaves the existing items in place.
        if (cList == null || (cList.size() < 1)) {
            refreshFinish(false);
            return;
        } else {
            refreshFinish(true);
            if (Page == 1) {
                _dmList.clear();
            }
            for (int i = 0; i < cList.size(); i++) {
                _dmList.add(cList.get(i));
            }
            _mAdapter.notifyDataSetChanged();
            return;
        }
    }

    /**
     * showCoupon and Page are set before requestData, so the request goes to the newly shown list
     * starting at page 1.
     */
    private void show_ll_coupon_me_c(){
        showCoupon=2;
        Page=1;
        if(isFirstLoadMeCoupon){
            isFirstLoadMeCoupon=false;
        }
        _pListView_me.showRefreshState();
        requestData();
        ll_coupon_me_c.setVisibility(View.VISIBLE);
    }
    
    private void hide_ll_coupon_me_c(){
        ll_coupon_me_c.setVisibility(View.GONE);
    }
    
    private void show_ll_coupon_c(){
        showCoupon=1;
        Page=1;
        if(isFirstLoadCoupon){
            isFirstLoadCoupon=false;
        }
        _pListView.showRefreshState();
        requestData();
        ll_coupon_c.setVisibility(View.VISIBLE);
    }
    
    private void hide_ll_coupon_c(){
        ll_coupon_c.setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                goToLogin();
                break;
            case R.id.ll_coupon:
                // NotLogin returns true when the user is logged in, and shows a toast prompt
                // otherwise.
                if (NotLogin()) {
                    login.setVisibility(View.GONE);
                    menuItemChageSelect(v);
                    show_ll_coupon_c();
                    hide_ll_coupon_me_c();
                }else{
                    login.setVisibility(View.VISIBLE);
                }
                break;
            
            case R.id.ll_coupon_mine:
                if (NotLogin()) {
                    menuItemChageSelect(v);
                    show_ll_coupon_me_c();
                    hide_ll_coupon_c();
                }
                break;
            case R.id.ll_prensent:
                if (NotLogin()) {
                    Intent it = new Intent(mActivity,CouponPresentActivity.class);
                    it.putExtra("CouponMoney", countCouponMoney);
                    startActivity(it);
                }
                break;
            case R.id.ll_goto_expense:
                // The help page opens without any login check.
                Intent it1 = new Intent(mActivity,CouponUseHelpActivity.class);
                startActivity(it1);
                break;
                
            default:
                break;
        }
    }
    
    /**
     * 判断是否登录
     */
    private boolean checkLogin() {
        boolean isLogin = true;
        isLogin = _shareUser.isLogin();
        if (isLogin == false)
           goToLogin();
        return isLogin;
    }
    
    /**
     * 转到登录
     */
    private void goToLogin() {
        Intent it = new Intent(mActivity, LoginActivity.class);
        startActivity(it);
    }
    
    /**
     * 识别登录，未登录时提示
     */
    private boolean NotLogin(){
        boolean isLogin = true;
        isLogin = _shareUser.isLogin();
        if (isLogin == false)
            goShow();
        return isLogin;
    }
    
    private void goShow(){
        Toast.makeText(mActivity, "您还没有登录哦，请先登录...", Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onStart(){
        super.onStart();
       
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pending coupon requests are released through rCoupon, and the cached view is removed
        // from its parent so it can be attached again later.
        rCoupon.destory();
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
    
    @Override  
    public void onDetach() {  
        super.onDetach();  
        try {  
            // Reflection clears Fragment's private mChildFragmentManager after detach. If the
            // field is not found or cannot be set, a RuntimeException is thrown.
            Field childFragmentManager = Fragment.class  
                    .getDeclaredField("mChildFragmentManager");  
            childFragmentManager.setAccessible(true);  
            childFragmentManager.set(this, null);  
  
        } catch (NoSuchFieldException e) {  
            throw new RuntimeException(e);  
        } catch (IllegalAccessException e) {  
            throw new RuntimeException(e);  
        }  
    }  
    
    /**
     * 显示消息
     */
    public void showMsg(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

}
