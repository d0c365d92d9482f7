package com.garbera.hairguide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbera.entityjson.E_CouponPayResult;
import com.garbera.entityjson.E_MyOrderInfo;
import com.garbera.request.R_Coupon;
import com.garbera.request.R_Order;
import com.garbera.request.R_Login;
import com.garbera.tech.R;
import com.garbera.user.LoginActivity;
import com.network.common.EntityBase;
import com.ralvetro.SharePreUser;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;
import testutil.Call;
import testutil.Nav;
import testutil.Wait;

/** Small steps the buying tests share: follow a started screen, read the app's message dialogs, a list row. */
public final class Screens {
    private Screens() {
    }

    /** The screen the app started last (of class c), opened with the app's own intent. */
    public static <T extends Activity> T next(Class<T> c) {
        return focus(Nav.open(c));
    }

    /** The shadow activity answers getCurrentFocus() only with what it is told: the view that has the focus. */
    public static <T extends Activity> T focus(T a) {
        shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
        return a;
    }

    /** Types into a field as a member does: the field gets the focus first. */
    public static void type(Activity a, int id, String text) {
        a.findViewById(id).requestFocus();
        focus(a);
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Waits for the app to start screen c (after a server reply), then opens it. */
    public static <T extends Activity> T await(Class<T> c) {
        return focus(Robolectric.buildActivity(c, awaitIntent(c)).setup().get());
    }

    /** Waits for the app to start screen c; its intent. */
    public static Intent awaitIntent(Class<? extends Activity> c) {
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Nav.started(c);
    }

    /** The newest showing message dialog (DialogCommon's), or null. */
    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int k = shown.size() - 1; k >= 0; k--)
            if (shown.get(k).isShowing() && shown.get(k).findViewById(R.id.tv_value) != null) return shown.get(k);
        return null;
    }

    /** The text of the newest showing message dialog, or null. */
    public static String dialogText() {
        Dialog d = dialog();
        return d == null ? null : ((TextView) d.findViewById(R.id.tv_value)).getText().toString();
    }

    /** Confirms the newest showing message dialog. */
    public static void sure() {
        dialog().findViewById(R.id.btn_sure).performClick();
    }

    /** Row i of a list, built by its adapter as the list builds it. */
    public static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * A member with a password account (SMS code, user/reg through the app's R_Login), logged in on the login
     * screen as members do (which keeps the typed phone as the member's phone).
     */
    public static void member(String phone) {
        Call.reply(h -> new R_Login(RuntimeEnvironment.getApplication(), h).sendSMS(phone));
        Call.reply(h -> new R_Login(RuntimeEnvironment.getApplication(), h).register(phone, "pass1234", AppServer.smsCode(phone), null));
        SharePreUser.model_2(RuntimeEnvironment.getApplication()).loginOut();
        logIn(focus(Robolectric.buildActivity(LoginActivity.class).setup().get()), phone);
    }

    /** Types phone and password on the login screen and logs in; the screen closes. */
    public static void logIn(LoginActivity login, String phone) {
        type(login, R.id.et_username, phone);
        type(login, R.id.et_pwd, "pass1234");
        login.findViewById(R.id.btn_login).performClick();
        Wait.until(login::isFinishing);
    }

    /** A store's coupon page as the coupon lists open it; its buy button opens the order form. */
    public static OrderAddActivity orderForm(int couponId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoreDetailsActivity.class)
                .putExtra("F_Name", "F_NearStore").putExtra("CouponID", couponId);
        StoreDetailsActivity store = Robolectric.buildActivity(StoreDetailsActivity.class, i).setup().get();
        Wait.until(() -> Nav.text(store, R.id.tv_sell_count).startsWith("已售"));
        Nav.clear();
        View buy = store.findViewById(R.id.ll_buy_now);
        (buy.getVisibility() == View.VISIBLE ? buy : store.findViewById(R.id.btn_buy_now)).performClick();
        return next(OrderAddActivity.class);
    }

    /** The logged-in member's pay screen for a new order of one coupon (order form, then its pay button). */
    public static OrderPayActivity payScreen(int couponId) {
        OrderAddActivity add = orderForm(couponId);
        add.findViewById(R.id.btn_pay).performClick();
        return await(OrderPayActivity.class);
    }

    /** The logged-in member's order through the app's own call (12012); returns the order number. */
    public static String order(int couponId, int amount, String phone) {
        EntityBase r = (EntityBase) Call.reply(h -> new R_Coupon(RuntimeEnvironment.getApplication(), h)
                .addOrder(couponId, amount, 0.0, phone));
        assertEquals(r.info, true, r.resultStatus);
        return ((E_CouponPayResult) r.obj).order_num;
    }

    /** The order as the app's own call (14004) reads it. */
    public static E_MyOrderInfo orderInfo(String orderNum) {
        EntityBase r = (EntityBase) Call.reply(h -> new R_Order(RuntimeEnvironment.getApplication(), h).getOrderDetails(orderNum));
        assertEquals(r.info, true, r.resultStatus);
        return (E_MyOrderInfo) r.obj;
    }
}
