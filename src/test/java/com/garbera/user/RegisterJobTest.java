/*
 * Registers new members two ways and checks each form's field rules. One way is the one-screen
 * form opened from the login screen. The other is the older path, where the movie page's script
 * bridge opens a send-code step that leads to a longer form. Typed codes come from the stub
 * server's record for that number. Resend countdowns run on the main looper, so idling it for 60
 * seconds of virtual time ends them.
 */
package com.garbera.user;

import static com.garbera.user.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Nav.text;

import android.os.Looper;
import android.webkit.WebView;

import com.garbera.cashvoucher.MovieActivity;
import com.garbera.common.MichJs;
import com.garbera.tech.MainActivity;
import com.garbera.tech.R;
import com.ralvetro.SharePreUser;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.AppServer;
import testutil.AppTest;
import testutil.Wait;

/** J16: register on the one-screen form (from the login screen) and by the older two-step flow (from the web page). */
public class RegisterJobTest extends AppTest {

    /** Back to the Me tab: the member details it loads with the stored token show the new member. */
    private static void meTabShowsMember(ActivityController<MainActivity> main, String name) {
        // Going to the home tab and back makes the Me tab load again; the name is then polled
        // because the member details come from the server.
        click(main.get(), R.id.ll_mmenu_home);
        click(main.get(), R.id.ll_mmenu_me);
        Wait.until(() -> text(main.get(), R.id.tv_my_name).equals(name));
    }

    @Test
    public void registerOnOneScreen() {
        ActivityController<MainActivity> main = meTab();
        LoginActivity login = loginScreen(main);
        click(login, R.id.tv_login_tel);
        RegisterSureActivity reg = next(login, RegisterSureActivity.class);
        type(reg, R.id.et_username, "13800000021");
        assertEquals("短信验证码发送成功.", clickReply(reg, R.id.btn_sendcode));
        // Once a code is sent, the button counts down from 59 seconds and stays disabled; 60
        // seconds of idling covers the whole count.
        assertEquals("59秒", text(reg, R.id.btn_sendcode));
        assertFalse(reg.findViewById(R.id.btn_sendcode).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("发送", text(reg, R.id.btn_sendcode));
        assertTrue(reg.findViewById(R.id.btn_sendcode).isEnabled());

        type(reg, R.id.et_code, AppServer.smsCode("13800000021"));
        type(reg, R.id.pwd, "secret21");
        assertEquals("注册成功.", clickReply(reg, R.id.btn_register_quer));
        assertTrue(reg.isFinishing());
        assertTrue(SharePreUser.model_2(app()).isLogin());
        // later calls carry the token the server gave
        meTabShowsMember(main, "13800000021");
    }

    @Test
    public void oneScreenChecks() {
        account("13800000022", "secret22");
        // Built directly rather than from the login screen, so only the form is exercised; the
        // account made above exists, so sending a code to it is refused.
        RegisterSureActivity reg = Robolectric.buildActivity(RegisterSureActivity.class).setup().get();
        for (int button : new int[] {R.id.btn_sendcode, R.id.btn_register_quer})
            checks(reg, button, R.id.et_username, "", "手机号不能为空。", R.id.et_username, "12345", "请输入有效的手机号。");
        type(reg, R.id.et_username, "13800000022");
        assertEquals("该帐号已被注册", clickReply(reg, R.id.btn_sendcode));
        assertTrue(reg.findViewById(R.id.btn_sendcode).isEnabled());

        // With a fresh number the checks move on: missing code, missing password, then a
        // five-character password, below the six-character minimum.
        checks(reg, R.id.btn_register_quer, R.id.et_username, "13800000023", "验证码不能为空。", R.id.et_code, "000000",
                "密码不能为空。", R.id.pwd, "12345", "密码不能少于六位。");
        type(reg, R.id.pwd, "123456");
        // Every local check passes now, so the made-up code reaches the server and is refused
        // there; the form stays open and no token is stored.
        assertEquals("注册失败.短信验证码无效", clickReply(reg, R.id.btn_register_quer));
        assertFalse(reg.isFinishing());
        assertEquals("", SharePreUser.model_2(app()).getToken());
    }

    @Test
    public void registerTheOlderWayFromTheWebPage() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        click(main.get(), R.id.ll_mitem_movie);
        MovieActivity movie = next(main.get(), MovieActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = movie.findViewById(R.id.webView);
        ((MichJs) shadowOf(web).getJavascriptInterface("MichClient")).toResgister();
        RegisterSendCodeActivity send = next(movie, RegisterSendCodeActivity.class);

        type(send, R.id.et_telnumber, "13800000024");
        assertEquals("短信验证码发送成功.", clickReply(send, R.id.btn_next));
        // The send step closes once the code is out and passes the number to the form, whose
        // countdown is already running.
        assertTrue(send.isFinishing());
        RegisterActivity reg = next(send, RegisterActivity.class);
        assertEquals("13800000024", text(reg, R.id.et_username));
        assertEquals("+86", text(reg, R.id.tv_telCode));
        assertEquals("59秒", text(reg, R.id.btn_sendcode));
        type(reg, R.id.et_pwd, "secret24");
        type(reg, R.id.et_pwd2, "secret24");
        type(reg, R.id.et_code, AppServer.smsCode("13800000024"));
        assertEquals("注册成功.", clickReply(reg, R.id.btn_register));
        assertTrue(reg.isFinishing());
        meTabShowsMember(main, "13800000024");
    }

    @Test
    public void twoStepChecks() {
        RegisterSendCodeActivity send = Robolectric.buildActivity(RegisterSendCodeActivity.class).setup().get();
        checks(send, R.id.btn_next, R.id.et_telnumber, "", "手机号不能为空。", R.id.et_telnumber, "23800000025", "请输入有效的手机号。");
        type(send, R.id.et_telnumber, "13800000025");
        // The reply isn't checked here; it only has to arrive for the form to open.
        clickReply(send, R.id.btn_next);
        RegisterActivity reg = next(send, RegisterActivity.class);

        // The form checks in this order: username, password, length, confirmation, match, then
        // code; each message shows only once the earlier fields pass.
        checks(reg, R.id.btn_register, R.id.et_username, "", "用户名不能为空。", R.id.et_username, "13800000025", "密码不能为空。",
                R.id.et_pwd, "12345", "密码不能少于六位。", R.id.et_pwd, "123456", "确认密码不能为空。",
                R.id.et_pwd2, "123457", "密码输入不一致。", R.id.et_pwd2, "123456", "验证码不能为空。");
        type(reg, R.id.et_code, "000000");
        assertEquals("注册失败.短信验证码无效", clickReply(reg, R.id.btn_register));
        assertFalse(reg.isFinishing());
    }

    /** Nothing in the app opens this step: the system starts it by name, with the number. */
    @Test
    public void codeStepOpensTheForm() {
        RegisterCodeActivity code = Robolectric.buildActivity(RegisterCodeActivity.class,
                new android.content.Intent(app(), RegisterCodeActivity.class).putExtra("telNumber", "13800000026")).setup().get();
        assertEquals("13800000026", text(code, R.id.username));
        assertEquals("59秒", text(code, R.id.tv_save_bt));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // When the countdown ends the button offers a resend, and resending disables it again.
        assertEquals("没收到？", text(code, R.id.tv_save_bt));
        assertEquals("短信验证码发送成功.", clickReply(code, R.id.tv_save_bt));
        assertFalse(code.findViewById(R.id.tv_save_bt).isEnabled());
        assertEquals("验证码不能为空。", clickToast(code, R.id.btn_register_next));
        type(code, R.id.code, AppServer.smsCode("13800000026"));
        // The next button enables once a code is typed, and the next() call checks that the
        // one-screen form is what opens.
        assertTrue(code.findViewById(R.id.btn_register_next).isEnabled());
        click(code, R.id.btn_register_next);
        next(code, RegisterSureActivity.class);
    }
}
