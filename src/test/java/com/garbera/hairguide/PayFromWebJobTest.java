package com.garbera.hairguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Nav.text;

import android.os.Looper;
import android.webkit.WebView;

import com.garbera.common.MichJs;
import com.garbera.entityjson.E_CouponPayResult;
import com.garbera.request.R_Coupon;
import com.garbera.request.R_Coupon_My;
import com.garbera.tech.R;
import com.garbera.user.LoginActivity;
import com.network.common.EntityBase;
import com.ralvetro.SharePreUser;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.AppServer;
import testutil.AppTest;
import testutil.Call;
import testutil.Nav;
import testutil.Wait;

/** J14: a web page (the web daily deals, MichShowActivity) calls MichClient.toPay(order_num): the order (10013) goes to pay. */
public class PayFromWebJobTest extends AppTest {


    /** The web daily deals page; the page's script bridge "MichClient" as the page sees it. */
    private static MichJs webPage() {
        MichShowActivity web = Robolectric.buildActivity(MichShowActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        WebView view = web.findViewById(R.id.webView);
        assertEquals("http://v2.coupons.example/index.php/webview/couponapp/index_v2", shadowOf(view).getLastLoadedUrl());
        Nav.clear();
        return (MichJs) shadowOf(view).getJavascriptInterface("MichClient");
    }

    @Test
    public void webPagePaysAnOrder() {
        Screens.member("13800000041");
        String num = Screens.order(1004, 2, "13800000041");            // 72 each
        webPage().toPay(num);
        Screens.next(PayFromWebActivity.class);
        OrderPayActivity pay = Screens.await(OrderPayActivity.class);
        assertEquals("烫染套餐", text(pay, R.id.tv_name));
        assertEquals("2", text(pay, R.id.tv_num));
        assertEquals("144.0元", text(pay, R.id.tv_price_c));
        Wait.until(() -> text(pay, R.id.tv_coupon).startsWith("现有"));
        assertEquals("124.0", text(pay, R.id.tv_price_count));         // 10 coupon money each
        pay.btn_return_click(null);                                     // back only closes it
        assertNull(shadowOf(pay).peekNextStartedActivity());
    }

    /** Coupon money taken when the order was made: the pay screen asks only for what is still due. */
    @Test
    public void webPagePaysWhatIsStillDue() {
        Screens.member("13800000043");
        EntityBase r = (EntityBase) Call.reply(h -> new R_Coupon(app(), h).addOrder(1004, 2, 20.0, "13800000043"));
        webPage().toPay(((E_CouponPayResult) r.obj).order_num);
        Screens.next(PayFromWebActivity.class);
        OrderPayActivity pay = Screens.await(OrderPayActivity.class);
        assertEquals("已使用美渠券抵扣20.0元", text(pay, R.id.tv_coupon_used));
        assertEquals("124.0", text(pay, R.id.tv_price_count));
    }

    /** A paid order stays on the page, an unknown one fails, a guest is asked to log in. */
    @Test
    public void paidUnknownAndGuest() {
        Screens.member("13800000042");
        String num = Screens.order(1001, 1, "13800000042");
        AppServer.markPaid(num);
        MichJs js = webPage();
        js.toPay(num);
        PayFromWebActivity from = Screens.next(PayFromWebActivity.class);
        Call.reply(h -> new R_Coupon_My(app(), h).getCouponDetail(num));   // the page's own call (10013) has come back by then
        assertNull(shadowOf(from).peekNextStartedActivity());
        assertFalse(from.isFinishing());

        js.toPay("000000");
        Screens.next(PayFromWebActivity.class);
        Wait.until(() -> Screens.dialogText() != null);
        assertEquals("支付信息获取失败,请返回扫描重试!", Screens.dialogText());

        SharePreUser.model_2(app()).loginOut();
        js.toPay(num);
        Screens.next(PayFromWebActivity.class);
        assertEquals("您还没有登录哦!", Screens.dialogText());
        Screens.sure();
        Nav.started(LoginActivity.class);
    }
}
