package com.garbera.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garbera.request.R_Login;
import com.garbera.tech.MainActivity;
import com.garbera.tech.R;
import com.ralvetro.SharePreUser;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import testutil.Wait;

/** Steps the account job tests share: the app's start, its Me tab, the login screen, typing and clicking. */
public final class AccountSteps {
    private AccountSteps() {
    }

    /** An account with a password, made through the app's own R_Login (SMS code, user/reg), then logged out. */
    public static void account(String phone, String pwd) {
        R_Login r = new R_Login(RuntimeEnvironment.getApplication());
        r.sendSMS(phone);
        Wait.until(() -> AppServer.smsCode(phone) != null);
        r.register(phone, pwd, AppServer.smsCode(phone), null);
        SharePreUser user = SharePreUser.model_2(RuntimeEnvironment.getApplication());
        Wait.until(user::isLogin);
        user.loginOut();
    }

    /** The app started (MainActivity) with its Me tab chosen. */
    public static ActivityController<MainActivity> meTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        main.get().findViewById(R.id.ll_mmenu_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** From the Me tab to the login screen (the button of the logged-out panel). */
    public static LoginActivity loginScreen(ActivityController<MainActivity> main) {
        click(main.get(), R.id.btn_my_login);
        LoginActivity login = next(main.get(), LoginActivity.class);
        // a field holds the focus (the screen hides the keyboard from it)
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.et_username));
        return login;
    }

    /** Logs in on the login screen as a member does; the screen closes. */
    public static void logIn(LoginActivity login, String phone, String pwd) {
        type(login, R.id.et_username, phone);
        type(login, R.id.et_pwd, pwd);
        click(login, R.id.btn_login);
        Wait.until(login::isFinishing);
    }

    /** On the login screen the new password logs in, the old one no longer. */
    public static void onlyNewPasswordLogsIn(LoginActivity login, String phone, String oldPwd, String newPwd) {
        type(login, R.id.et_username, phone);
        type(login, R.id.et_pwd, oldPwd);
        assertEquals("登录失败.账号或密码错误", clickReply(login, R.id.btn_login));
        logIn(login, phone, newPwd);
        assertEquals("登录成功.", ShadowToast.getTextOfLatestToast());
    }

    /** The screen of class c that `from` started, opened with the intent it was given. */
    public static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i;
        do {
            i = shadowOf(from).getNextStartedActivity();
            assertNotNull("no " + c.getSimpleName() + " started", i);
        } while (!c.getName().equals(i.getComponent().getClassName()));
        return Robolectric.buildActivity(c, i).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String clickToast(Activity a, int id) {
        ShadowToast.reset();
        click(a, id);
        return ShadowToast.getTextOfLatestToast();
    }

    /** For each (field, text, message): types the text, clicks `button` and checks the toast it shows at once. */
    public static void checks(Activity a, int button, Object... fieldTextMessage) {
        for (int i = 0; i < fieldTextMessage.length; i += 3) {
            type(a, (Integer) fieldTextMessage[i], (String) fieldTextMessage[i + 1]);
            assertEquals(fieldTextMessage[i + 2], clickToast(a, button));
        }
    }

    /** Clicks and returns the first toast shown after it (a server reply's). */
    public static String clickReply(Activity a, int id) {
        ShadowToast.reset();
        click(a, id);
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
