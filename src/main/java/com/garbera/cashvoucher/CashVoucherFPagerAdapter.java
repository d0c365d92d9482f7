/*
 * Pager adapter that serves a fixed list of F_HairCashVoucherItem fragments, taking each page
 * title from its fragment. getItem remembers the last fragment it handed out, and showMsg forwards
 * text to that fragment.
 */
package com.garbera.cashvoucher;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CashVoucherFPagerAdapter extends FragmentPagerAdapter {

    private List<F_HairCashVoucherItem> fList = new ArrayList<F_HairCashVoucherItem>();
    private F_HairCashVoucherItem cFragment;

    public CashVoucherFPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * A null list is replaced by an empty one, so getCount returns 0 rather than failing.
     */
    public CashVoucherFPagerAdapter(FragmentManager fm, List<F_HairCashVoucherItem> list) {
        super(fm);
        fList = list;
        if (fList == null) {
            fList = new ArrayList<F_HairCashVoucherItem>();
        }
    }

    private void showMsg(String str) {
        if (cFragment != null) {
            cFragment.showMsg(str);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it creates a page, so this holds the newest
        // created fragment, not necessarily the one on screen.
        cFragment = fList.get(position);
        return cFragment;
    }

    @Override
    public int getCount() {
        return fList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fList.get(position).getTitle();
    }
}
