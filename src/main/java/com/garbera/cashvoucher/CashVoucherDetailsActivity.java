/*
 * Shows the details of one cash voucher that arrives as a string extra, and lets the user start an
 * order for it. onCreate looks up every view in initial and then fills them in initialValue, so
 * the views exist before any text is set. The parsed E_CouponInfo is kept in a field and read
 * again by btn_buy_now_click to build the order intent. The back key and the return button both
 * just finish the activity.
 */
package com.garbera.cashvoucher;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetro.ImageLoadHelper;
import com.garbera.base.BaseActivity;
import com.garbera.entityjson.E_CouponInfo;
import com.garbera.hairguide.OrderAddActivity;
import com.garbera.tech.R;

public class CashVoucherDetailsActivity extends BaseActivity {


    /**
     * Raw voucher text taken from the "cashvoucher_info" extra; E_CouponInfo builds its fields
     * from it.
     */
    private String cashvoucher_info;
    /**
     * Parsed voucher shared by initialValue and btn_buy_now_click; it is assigned only in
     * initialValue, which runs during onCreate.
     */
    private E_CouponInfo ECashVoucher;

    private TextView tv_title;
    private TextView tv_company_name;
    private TextView tv_coupon_name;
    private TextView tv_price_cureent;
    private TextView tv_price;
    private TextView tv_sell_count;
    private TextView tv_address;
    private TextView tv_tel;
    private TextView tv_distence;
    private TextView tv_use_area;
    private TextView tv_use_time;
    private TextView tv_use_rule;
    private ImageView iv_cash_voucher_img;

    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // it once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_cash_voucher_details);

        initial();
        initialValue();
    }

    private void initial() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_coupon_name = (TextView) findViewById(R.id.tv_coupon_name);
        tv_price_cureent = (TextView) findViewById(R.id.tv_price_cureent);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_sell_count = (TextView) findViewById(R.id.tv_sell_count);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_distence = (TextView) findViewById(R.id.tv_distence);
        tv_use_area = (TextView) findViewById(R.id.tv_use_area);
        tv_use_time = (TextView) findViewById(R.id.tv_use_time);
        tv_use_rule = (TextView) findViewById(R.id.tv_use_rule);
        iv_cash_voucher_img = (ImageView) findViewById(R.id.iv_cash_voucher_img);
    }

    private void initialValue() {
        from = getIntent().getStringExtra("from");
        cashvoucher_info = getIntent().getStringExtra("cashvoucher_info");
        ECashVoucher = new E_CouponInfo(cashvoucher_info);
        tv_title.setText(R.string.store_details);
        if (ECashVoucher != null) {
            // Address and distance are cleared rather than filled from the voucher.
            tv_address.setText("");
            tv_company_name.setText(ECashVoucher.company_name);
            tv_distence.setText("");
            tv_tel.setText(ECashVoucher.telephone);

            tv_coupon_name.setText(ECashVoucher.coupon_title);
            ImageLoadHelper.displayImage(ECashVoucher.coupon_img, iv_cash_voucher_img);
            // Concatenating with an empty string turns the amount into a string, so the
            // CharSequence overload of setText is used; an int passed directly would be read as a
            // resource id.
            tv_price.setText(ECashVoucher.coupon_money + "");
            // original price is shown struck through
            tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // The sold count is shown after a fixed text prefix.
            tv_sell_count.setText("已售" + ECashVoucher.sell_num);
            tv_price_cureent.setText(ECashVoucher.coupon_price + "");
            // The validity period shows as begin and end joined by " - ".
            tv_use_time.setText(ECashVoucher.begin + " - " + ECashVoucher.end);
            tv_use_rule.setText(ECashVoucher.use_rules);
        }
    }

    @Override
    public void btn_return_click(View v) {
        backToMainActivity();
    }

    /**
     * The menu view currently marked selected; null until the first menu click.
     */
    private View menuItem_current = null;

    /**
     * Keeps at most one menu view selected. A click on a different view (compared by id) selects
     * it and clears the old one, while a repeat click on the current view changes nothing.
     */
    private void menuItemChageSelect(View view) {
        if (menuItem_current == null || view.getId() != menuItem_current.getId()) {
            view.setSelected(true);
            if (menuItem_current != null) {
                menuItem_current.setSelected(false);
            }

            menuItem_current = view;
        }
    }

    public void meun_item_click(View view) {
        menuItemChageSelect(view);
    }

    public void btn_buy_now_click(View v) {
        // Hands the order screen the voucher title, a fixed quantity of 1, the current price and
        // the coupon id, all read from the voucher parsed in initialValue.
        Intent intent = new Intent(this, OrderAddActivity.class);
        intent.putExtra("Name", ECashVoucher.coupon_title);
        intent.putExtra("Count", 1);
        intent.putExtra("Price", ECashVoucher.coupon_price);
        intent.putExtra("Coupon_Id", ECashVoucher.coupon_id);
        startActivity(intent);
    }

    private void backToMainActivity() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here so the activity closes through backToMainActivity, the same path
        // as the return button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMainActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
