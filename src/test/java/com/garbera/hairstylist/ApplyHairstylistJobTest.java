/*
 * Fills the hairstylist application form and checks how saving goes: each required field's own
 * toast when it is empty, the server's reply shown in a dialog, and the leave-editing confirmation
 * that appears only once the fields hold text. form builds the activity and types the six values
 * in FIELDS order. save clears the record of shown dialogs, taps the title-bar save and waits for
 * the reply dialog, whose tv_value text the helper value reads.
 */
package com.garbera.hairstylist;

import static com.garbera.user.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Nav.text;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.garbera.tech.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testutil.AppTest;
import testutil.Wait;

/** J34: apply as a hairstylist (the screen is started by name: nothing in the app opens it). */
public class ApplyHairstylistJobTest extends AppTest {

    /**
     * The form's inputs; the messages array in the empty-fields test lines up with them index by
     * index.
     */
    private static final int[] FIELDS = {R.id.et_realname, R.id.et_position, R.id.et_idcard, R.id.et_phone,
            R.id.et_shopname, R.id.et_address};

    private static ApplyHairstylistActivity form() {
        ApplyHairstylistActivity a = Robolectric.buildActivity(ApplyHairstylistActivity.class).setup().get();
        String[] values = {"王芳", "首席发型师", "310101199001011234", "13800000061", "静安店", "南京西路1号"};
        for (int i = 0; i < FIELDS.length; i++) type(a, FIELDS[i], values[i]);
        return a;
    }

    /** Saves and returns the text of the dialog the server's reply brings. */
    private static Dialog save(ApplyHairstylistActivity a) {
        // Without this reset, a dialog left over from an earlier save would satisfy the wait at
        // once.
        ShadowDialog.reset();
        click(a, R.id.tv_title_right_tv);
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String value(Dialog d) {
        return ((TextView) d.findViewById(R.id.tv_value)).getText().toString();
    }

    @Test
    public void applyAndConfirm() {
        login("13800000061");
        ApplyHairstylistActivity a = form();
        Dialog d = save(a);
        assertEquals("我们会在24小时内为您审核!", value(d));
        d.findViewById(R.id.btn_sure).performClick();
        // Confirming the reply dialog closes the form.
        assertTrue(a.isFinishing());
        // the server keeps the application: a second one is refused
        assertEquals("您已经申请过认证", value(save(form())));
    }

    @Test
    public void emptyFieldsLoggedOutAndLeaving() {
        ApplyHairstylistActivity a = form();
        String[] messages = {"请填写姓名", "请填写职位", "请填写身份证", "请填写手机号码", "请填写所在店铺", "请填写所在地址"};
        // Empties one field at a time with the rest filled, checks the toast naming that field,
        // then restores it, so each message is tied to exactly one field.
        for (int i = 0; i < FIELDS.length; i++) {
            String keep = text(a, FIELDS[i]);
            type(a, FIELDS[i], "");
            assertEquals(messages[i], clickToast(a, R.id.tv_title_right_tv));
            type(a, FIELDS[i], keep);
        }
        // With every field filled but nobody logged in, the request reaches the server, which
        // answers with the logged-out message.
        assertEquals("您的账号在其它地方登录,请重新登录吧!", value(save(a)));

        click(a, R.id.btn_return);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认离开编辑?", shadowOf(ask).getMessage().toString());
        // Cancelling the confirmation keeps the form open. The main looper is idled so any posted
        // finish would have run before the check.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        click(a, R.id.btn_return);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());

        // A fresh, untouched form leaves at once without asking: after the reset, no alert dialog
        // is recorded.
        ApplyHairstylistActivity empty = Robolectric.buildActivity(ApplyHairstylistActivity.class).setup().get();
        ShadowAlertDialog.reset();
        click(empty, R.id.btn_return);
        assertTrue(empty.isFinishing());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
