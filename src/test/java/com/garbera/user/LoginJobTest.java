/*
 * Logs a member in from the Me tab and out again from the profile screen, checking what the app
 * stores at each step (login flag, token, OpenId, push alias) and what the Me tab shows. A second
 * test walks the login form's empty-field checks and two refusals from the stub server.
 */
package com.garbera.user;

import static com.garbera.user.AccountSteps.*;
import static org.junit.Assert.*;
import static testutil.Nav.text;

import android.view.View;

import com.garbera.my.AdminActivity;
import com.garbera.tech.MainActivity;
import com.garbera.tech.R;
import com.ralvetro.SharePreUser;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import testutil.AppTest;
import testutil.Wait;

/** J15: log in from the Me tab, the token and push alias kept, log out from the profile screen. */
public class LoginJobTest extends AppTest {

    @Test
    public void logInFromMeTabThenLogOut() {
        account("13800000015", "secret15");
        ActivityController<MainActivity> main = meTab();
        LoginActivity login = loginScreen(main);
        // The main screen is paused and stopped while the login screen covers it, so the restart
        // and resume below replay what it goes through when that screen closes.
        main.pause().stop();
        logIn(login, "13800000015", "secret15");
        assertEquals("登录成功.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        SharePreUser user = SharePreUser.model_2(app());
        assertTrue(user.isLogin());
        assertFalse(user.getToken().isEmpty());
        assertFalse(user.getUserInfo().OpenId.isEmpty());
        // The push alias is set to the member's OpenId, and the logout below resets it to an empty
        // string.
        assertEquals(user.getUserInfo().OpenId, JPushInterface.getAlias());

        // back on the Me tab: the member details come with the stored token
        main.restart().resume();
        // The member details reach the Me tab from the stub server some time after resume, so the
        // name is polled rather than read at once.
        Wait.until(() -> text(main.get(), R.id.tv_my_name).equals("13800000015"));
        assertEquals("13800000015", text(main.get(), R.id.tv_my_account));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_login).getVisibility());

        click(main.get(), R.id.ll_login);
        AdminActivity admin = next(main.get(), AdminActivity.class);
        main.pause().stop();
        assertEquals("已注销登录!", clickToast(admin, R.id.btn_login_out));
        assertTrue(admin.isFinishing());
        // The user object fetched right after login now reports logged out, with its token
        // emptied.
        assertFalse(user.isLogin());
        assertEquals("", user.getToken());
        assertEquals("", JPushInterface.getAlias());
        main.restart().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_wlogin).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.ll_login).getVisibility());
    }

    @Test
    public void emptyFieldsAndRefusedLogins() {
        account("13800000016", "secret16");
        LoginActivity login = loginScreen(meTab());
        assertEquals("用户名不能为空。", clickToast(login, R.id.btn_login));
        type(login, R.id.et_username, "13800000016");
        // With only the username filled the button is disabled, yet the click still reports the
        // missing password.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        assertEquals("密码不能为空。", clickToast(login, R.id.btn_login));

        type(login, R.id.et_pwd, "wrong16");
        assertEquals("登录失败.账号或密码错误", clickReply(login, R.id.btn_login));
        type(login, R.id.et_username, "13800000099");
        assertEquals("登录失败.账号未被使用", clickReply(login, R.id.btn_login));
        assertFalse(login.isFinishing());
        // After both refusals the screen stays open, its button is enabled again and no token is
        // kept.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertFalse(SharePreUser.model_2(app()).isLogin());
        assertEquals("", SharePreUser.model_2(app()).getToken());
    }
}
