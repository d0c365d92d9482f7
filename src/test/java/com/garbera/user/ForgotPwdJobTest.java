/*
 * Tests the forgot password screen against AppServer. account registers a number, the SMS code is
 * read back through AppServer.smsCode, and clickReply waits for the toast that the server's reply
 * shows. The first test goes through the Me tab and the login screen, resets the password, then
 * checks that the token from the reset logs the member in and that only the new password works.
 * The other tests cover input checks, server refusals, and a stopped server, which is restarted in
 * finally so later tests still have it.
 */
package com.garbera.user;

import static com.garbera.user.AccountSteps.*;
import static org.junit.Assert.*;
import static testutil.Nav.text;

import com.garbera.tech.MainActivity;
import com.garbera.tech.R;
import com.ralvetro.SharePreUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import testutil.AppTest;
import testutil.Wait;

/** J17: forgot password, from the login screen: SMS code, new password, logged in with the token the reset gave. */
public class ForgotPwdJobTest extends AppTest {

    /**
     * Sets all four fields at once; checks then changes one field at a time from that state.
     */
    private static void fill(ForgotPwdActivity f, String phone, String code, String pwd, String again) {
        type(f, R.id.phonenum, phone);
        type(f, R.id.hannum, code);
        type(f, R.id.et_me_pwd, pwd);
        type(f, R.id.et_me_newpwd, again);
    }

    @Test
    public void resetFromLoginScreen() {
        account("13800000031", "secret31");
        ActivityController<MainActivity> main = meTab();
        LoginActivity login = loginScreen(main);
        click(login, R.id.tv_forgetpwd);
        ForgotPwdActivity f = next(login, ForgotPwdActivity.class);
        type(f, R.id.phonenum, "13800000031");
        assertEquals("短信验证码发送成功.", clickReply(f, R.id.Send));
        // A successful send disables the button and shows a countdown from 59 seconds.
        assertEquals("59秒", text(f, R.id.Send));
        assertFalse(f.findViewById(R.id.Send).isEnabled());
        // The code is read only after the send, once AppServer has one for this number.
        fill(f, "13800000031", AppServer.smsCode("13800000031"), "newpwd31", "newpwd31");
        assertEquals("重置成功.", clickReply(f, R.id.pwd_next));
        assertTrue(f.isFinishing());

        // logged in with the reset's token: the Me tab loads the member's details with it
        click(main.get(), R.id.ll_mmenu_home);
        click(main.get(), R.id.ll_mmenu_me);
        Wait.until(() -> text(main.get(), R.id.tv_my_name).equals("13800000031"));
        // The login screen was never closed, so it is reused to try both passwords.
        onlyNewPasswordLogsIn(login, "13800000031", "secret31", "newpwd31");
    }

    @Test
    public void checksAndRefusals() {
        account("13800000032", "secret32");
        ForgotPwdActivity f = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        // Both refusals happen before any request, so the send button stays enabled.
        checks(f, R.id.Send, R.id.phonenum, "", "手机号不能为空.", R.id.phonenum, "1380000", "请输入有效的手机号.");
        assertTrue(f.findViewById(R.id.Send).isEnabled());
        // The fields are cleared first, so each step fixes the field that failed before and
        // exposes the next message: an empty phone, a 10 digit phone, a missing code, an empty
        // first password, an empty second one, then 123456 against 123457.
        fill(f, "", "", "", "");
        checks(f, R.id.pwd_next, R.id.phonenum, "", "手机号不能为空。", R.id.phonenum, "1380000003", "手机号码有误。",
                R.id.phonenum, "13800000032", "验证码不能为空。", R.id.hannum, "123456", "输入密码必须大于6位数",
                R.id.et_me_pwd, "123456", "输入密码必须大于6位数", R.id.et_me_newpwd, "123457", "两次输入密码不一致。");
        // The code has a valid form but was never sent for this number, so the server refuses it.
        fill(f, "13800000032", "123456", "123456", "123456");
        assertEquals("重置失败.短信验证码无效", clickReply(f, R.id.pwd_next));
        // 13800000033 gets a real code but has no account; the refusal leaves the screen open and
        // no token stored.
        type(f, R.id.phonenum, "13800000033");
        clickReply(f, R.id.Send);
        fill(f, "13800000033", AppServer.smsCode("13800000033"), "123456", "123456");
        assertEquals("重置失败.账号未被使用", clickReply(f, R.id.pwd_next));
        assertFalse(f.isFinishing());
        assertEquals("", SharePreUser.model_2(app()).getToken());
    }

    @Test
    public void networkFailureKeepsTheSendCountdown() {
        ForgotPwdActivity f = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        type(f, R.id.phonenum, "13800000034");
        clickReply(f, R.id.Send);
        assertFalse(f.findViewById(R.id.Send).isEnabled());
        fill(f, "13800000034", AppServer.smsCode("13800000034"), "123456", "123456");
        // The server stops after the SMS was sent, so the reset fails with the network toast. The
        // 30 s wait allows for the request to fail, and the send countdown must still be running.
        AppServer.stop();
        try {
            ShadowToast.reset();
            click(f, R.id.pwd_next);
            Wait.until(() -> ShadowToast.getTextOfLatestToast() != null, 30000);
            assertEquals("数据获取失败,请检查网络后重试!", ShadowToast.getTextOfLatestToast());
            assertFalse(f.findViewById(R.id.Send).isEnabled());
        } finally {
            AppServer.start();
        }
    }
}
