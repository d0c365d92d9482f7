package com.garbera.my;

import static com.garbera.user.AccountSteps.*;
import static org.junit.Assert.*;
import static testutil.Nav.text;

import com.garbera.tech.MainActivity;
import com.garbera.tech.R;
import com.ralvetro.SharePreUser;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import testutil.AppTest;

/** J18: change the password from the profile screen (after logging in with it). */
public class PasswordJobTest extends AppTest {

    /** Logged in through the login screen, then Me tab -> profile -> change password. */
    private static PasswordActivity passwordScreen(ActivityController<MainActivity> main, String phone, String pwd) {
        account(phone, pwd);
        logIn(loginScreen(main), phone, pwd);
        click(main.get(), R.id.ll_mmenu_home);
        click(main.get(), R.id.ll_mmenu_me);
        return passwordScreen(main);
    }

    /** Me tab (logged in) -> profile -> change password. */
    private static PasswordActivity passwordScreen(ActivityController<MainActivity> main) {
        click(main.get(), R.id.ll_login);
        AdminActivity admin = next(main.get(), AdminActivity.class);
        click(admin, R.id.img_me_pwd);
        return next(admin, PasswordActivity.class);
    }

    @Test
    public void changePassword() {
        ActivityController<MainActivity> main = meTab();
        PasswordActivity p = passwordScreen(main, "13800000041", "secret41");
        assertEquals("13800000041", text(p, R.id.editText1));
        type(p, R.id.et_me_pwd, "secret41");
        type(p, R.id.et_me_newpwd, "newpwd41");
        assertEquals("修改成功.", clickReply(p, R.id.bt_me_success));
        assertTrue(p.isFinishing());
        assertFalse(SharePreUser.model_2(app()).isLogin());
        assertEquals("", SharePreUser.model_2(app()).getToken());

        // the server took the new password: it logs in, the old one no longer
        click(main.get(), R.id.ll_mmenu_home);
        click(main.get(), R.id.ll_mmenu_me);
        onlyNewPasswordLogsIn(loginScreen(main), "13800000041", "secret41", "newpwd41");
    }

    @Test
    public void inputChecks() {
        PasswordActivity p = passwordScreen(meTab(), "13800000042", "secret42");
        checks(p, R.id.bt_me_success, R.id.editText1, "", "手机号不能为空", R.id.editText1, "13800000042", "密码不能为空",
                R.id.et_me_pwd, "secret42", "密码不能为空", R.id.et_me_newpwd, "12345", "输入密码必须大于6位以上",
                R.id.editText1, "13800000043", "输入手机号有误");
        assertTrue(p.findViewById(R.id.bt_me_success).isEnabled());
        assertFalse(p.isFinishing());
        assertTrue(SharePreUser.model_2(app()).isLogin());
    }

    /** Logged in by SMS code, so no password is kept: the typed old one goes to the server, which checks it. */
    @Test
    public void changeAfterSmsLogin() {
        account("13800000044", "secret44");
        login("13800000044");
        PasswordActivity p = passwordScreen(meTab());
        type(p, R.id.editText1, "13800000044");
        type(p, R.id.et_me_pwd, "secret4x");
        type(p, R.id.et_me_newpwd, "newpwd44");
        String kept = SharePreUser.model_2(app()).getUserInfo().UserPwd;
        assertEquals("修改失败.账号或密码错误", clickReply(p, R.id.bt_me_success));
        assertEquals(kept, SharePreUser.model_2(app()).getUserInfo().UserPwd);   // refused: the stored password stays
        type(p, R.id.et_me_pwd, "secret44");
        assertEquals("修改成功.", clickReply(p, R.id.bt_me_success));
    }
}
