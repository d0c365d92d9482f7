/*
 * Tests the Me tab and the profile screens under Robolectric's native graphics, so bitmaps have
 * real pixels that reddish() and the ZXing reader can check. The helpers act for parts of the
 * host: picture() writes a one-colour JPEG as a gallery or camera would, crop() answers the crop
 * request with a 200x200 scaled copy, and shown() takes the bitmap an ImageView displays. Before
 * each test, noCachedMember() clears the statically held member, so no signed-in member carries
 * over from another test. The tests edit the profile and upload an avatar; read the own QR code;
 * drive the older screen; and check logged-out, invalid-input and expired-session cases.
 */
package com.garbera.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Nav.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garbera.entityjson.E_Member;
import com.garbera.entityjson.MessageInfo;
import com.garbera.tech.MainActivity;
import com.garbera.tech.R;
import com.garbera.user.LoginActivity;
import com.garbera.user.UserInfoActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralvetro.SharePreUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.AppServer;
import testutil.AppStart;
import testutil.AppTest;
import testutil.Wait;

/** J19: the Me tab, the profile screen and its edits, the avatar upload, the own QR code, the older profile screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobTest extends AppTest {

    /**
     * The member's phone, which is also the name shown until a nickname is saved.
     */
    static final String PHONE = "13800138019";

    /** MainActivity as the app starts it, switched to the Me tab (its menu item). */
    static MainActivity openMe() {
        // setup() runs create, start and resume. 300 ms of looper time then lets startup work
        // posted by the main screen run before the Me tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        main.findViewById(R.id.ll_mmenu_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static <T extends Activity> T next(Activity from, Class<T> c) {
        return AppStart.next(from, c).get();
    }

    /** A dialog's positive button, after the test filled it in. */
    static void save(AlertDialog d) {
        // Idles after the click so the dialog's handling runs before the test checks the screen.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void toast(String text) {
        // Waits rather than reading once, because the toast appears only after the server's reply
        // comes back.
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A picture file the test makes (the gallery's or the camera's), one colour. */
    static File picture(File f, int color) throws Exception {
        // A 300x300 image filled with one colour and saved as JPEG at quality 100. A uniform fill
        // keeps the centre pixel close to that colour after compression. mkdirs ensures the
        // target's directory exists before the stream opens.
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f;
    }

    /** The host's crop screen: hands back the picture of the intent's Uri, 200x200, as "data". */
    static void crop(Activity a, IntentForResult crop) {
        // The app must ask for the crop action with request code 3, or the result would not reach
        // the right handler.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(3, crop.requestCode);
        // Decodes the file at the Uri's path, so this handles only file Uris such as the ones
        // picture() makes.
        Bitmap b = BitmapFactory.decodeFile(crop.intent.getData().getPath());
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createScaledBitmap(b, 200, 200, true)));
    }

    static Bitmap shown(ImageView v) {
        Drawable d = v.getDrawable();
        // Returns null for any drawable that is not a BitmapDrawable. The callers' waits treat
        // null as not yet shown.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    static boolean reddish(Bitmap b) {
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Checks only the centre pixel, with room for JPEG shifts. Pure red (255, 0, 0) passes
        // because red is above 200 and green and blue are below 60.
        return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
    }

    /** The signed-in member is kept in a static field; each test starts without one. */
    @Before
    public void noCachedMember() {
        // initial() clears the member held in the static field, so each test starts with no member
        // cached.
        SharePreUser.model_2(app()).initial();
    }

    @Test
    public void profileViewedEditedAndAvatarUploaded() throws Exception {
        login(PHONE);
        MainActivity main = openMe();
        // The Me tab shows the phone as the name until a nickname exists.
        Wait.until(() -> "13800138019".equals(text(main, R.id.tv_my_name)));

        main.findViewById(R.id.ll_login).performClick();
        AdminActivity admin = next(main, AdminActivity.class);
        assertEquals("13800138019", text(admin, R.id.tv_me_name));
        assertEquals("未填写", text(admin, R.id.tv_my_sex));

        admin.findViewById(R.id.r_me_name).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.save_userName)).setText("小 美");
        save(d);
        toast("修改成功.");
        // The name was typed with a space in the middle, and the screen shows it without the
        // space.
        assertEquals("小美", text(admin, R.id.tv_me_name));

        admin.findViewById(R.id.r_my_sex).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) d.findViewById(R.id.woman)).setChecked(true);
        save(d);
        assertEquals("女", text(admin, R.id.tv_my_sex));

        admin.findViewById(R.id.r_me_birth).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) d.findViewById(R.id.dpPicker)).updateDate(1990, 4, 12);
        save(d);
        // DatePicker months count from 0, so month 4 is May. The screen shows year and month only:
        // 1990-05.
        assertEquals("1990-05", text(admin, R.id.tv_user_year));

        admin.findViewById(R.id.r_my_city).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_province)).setText("浙江");
        ((EditText) d.findViewById(R.id.et_city)).setText("杭州");
        save(d);
        assertEquals("浙江", text(admin, R.id.tv_my_province));
        assertEquals("杭州", text(admin, R.id.tv_my_city));

        // avatar: the gallery hands back a picture, the crop screen a 200x200 copy; it is uploaded and saved
        admin.findViewById(R.id.me_img_select).performClick();
        // Picking the source opens a popup window, and its gallery button is clicked.
        shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        IntentForResult pick = shadowOf(admin).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri pic = Uri.fromFile(picture(new File(admin.getCacheDir(), "gallery.jpg"), Color.RED));
        // The gallery's answer carries the picture's file Uri as its data.
        shadowOf(admin).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pic));
        IntentForResult cropIntent = shadowOf(admin).getNextStartedActivityForResult();
        // The crop request must be for the same picture the gallery returned.
        assertEquals(pic, cropIntent.intent.getData());
        crop(admin, cropIntent);
        ImageView avatar = admin.findViewById(R.id.iv_hp_me);
        // Allows up to 20 s for the upload and the display of the new avatar.
        Wait.until(() -> shown(avatar) != null && reddish(shown(avatar)), 20000);
        String url = new SharePreUser(admin).getUserInfo().head_pic;
        // After the upload, the stored head picture address points into the upload bucket's host.
        assertTrue(url, url.startsWith("http://example-bucket.qiniudn.com/"));

        // what the server now holds: logged in afresh, the Me tab loads the details (210) from there
        admin.finish();
        // Logging out drops the local copy of the member. After the new login the Me tab fetches
        // the details from the server, so the name it shows proves the server kept the edit.
        SharePreUser.model_2(app()).loginOut();
        login(PHONE);
        MainActivity again = openMe();
        Wait.until(() -> "小美".equals(text(again, R.id.tv_my_name)));
        // the avatar opens large from the server's copy
        again.findViewById(R.id.ll_login).performClick();
        AdminActivity admin2 = next(again, AdminActivity.class);
        assertEquals("女", text(admin2, R.id.tv_my_sex));
        assertEquals("1990-05", text(admin2, R.id.tv_user_year));
        admin2.findViewById(R.id.iv_hp_me).performClick();
        MyHeadImgActivity head = next(admin2, MyHeadImgActivity.class);
        ImageView big = head.findViewById(R.id.img_head);
        // The large avatar is loaded from the server's copy, which must also be red.
        Wait.until(() -> shown(big) != null && reddish(shown(big)), 20000);
    }

    @Test
    public void ownQrCodeAndOlderProfileScreen() throws Exception {
        login(PHONE);
        MainActivity main = openMe();
        Wait.until(() -> "13800138019".equals(text(main, R.id.tv_my_name)));
        main.findViewById(R.id.ll_login).performClick();
        AdminActivity admin = next(main, AdminActivity.class);
        admin.findViewById(R.id.r_me_qrcode).performClick();
        QRCodeActivity qr = next(admin, QRCodeActivity.class);
        assertEquals("13800138019", text(qr, R.id.tv_name));
        Bitmap code = shown((ImageView) qr.findViewById(R.id.code_img));
        // Copies the displayed code's pixels into an ARGB int array. HybridBinarizer turns the
        // array into black and white for QRCodeReader.
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText();
        // The member's user_id, parsed from the member details JSON stored for the session.
        int id = new E_Member(SharePreUser.model_2(qr).getMemberDetailText()).user_id;
        // The code must encode the member page link with this id, the same link form the friends
        // scan test feeds to the camera.
        assertEquals("http://v2.app.example/index.php/webview/member?mich_action=member&user_id=" + id, read);

        // the older profile screen (no screen opens it any more): details, camera picture cropped and shown
        UserInfoActivity old = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Built directly, because the old screen is started from nowhere in the app.
        assertEquals("13800138019", text(old, R.id.tv_me_name));
        old.findViewById(R.id.iv_hp_me).performClick();
        // Tapping the default avatar shows a toast instead of opening a large view.
        assertEquals("头像为默认图，请先上传图片...", ShadowToast.getTextOfLatestToast());
        old.findViewById(R.id.me_img_select).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
        IntentForResult take = shadowOf(old).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        // The capture intent names the file the camera should write. The test writes a red picture
        // there and answers RESULT_OK with no data, since the picture is in that file.
        Uri out = take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(out.getPath()), Color.RED);
        shadowOf(old).receiveResult(take.intent, Activity.RESULT_OK, null);
        IntentForResult cropIntent = shadowOf(old).getNextStartedActivityForResult();
        assertEquals(out, cropIntent.intent.getData());
        crop(old, cropIntent);
        // No wait is needed here: the cropped bitmap is shown as soon as the result arrives.
        assertTrue(reddish(shown((ImageView) old.findViewById(R.id.iv_hp_me))));
        old.findViewById(R.id.img_me_tel).performClick();
        BindingActivity bind = next(old, BindingActivity.class);
        bind.findViewById(R.id.bt_me_italy).performClick();
        assertEquals("敬请期待...", ShadowToast.getTextOfLatestToast());
        old.findViewById(R.id.img_me_pwd).performClick();
        // Checks only which activity the intent starts; the password screen itself is not opened.
        assertEquals(PasswordActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void meTabAndProfileRulesAndErrors() throws Exception {
        // logged out: the login panel; orders need a login; the profile screen sends to the login screen
        MainActivity main = openMe();
        // Logged out, the login panel is shown and the member panel is gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_wlogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_login).getVisibility());
        main.findViewById(R.id.ll_me_order).performClick();
        // Each of these clicks must start LoginActivity; next() fails if something else was
        // started.
        next(main, LoginActivity.class);
        main.findViewById(R.id.btn_my_login).performClick();
        next(main, LoginActivity.class);
        AdminActivity out = Robolectric.buildActivity(AdminActivity.class).setup().get();
        // An AdminActivity created without a login finishes itself during setup and starts the
        // login screen.
        assertTrue(out.isFinishing());
        next(out, LoginActivity.class);

        login(PHONE);
        // The old main screen still has the logged-out view. A new one is opened after the login
        // so it picks up the member.
        main.finish();
        MainActivity me = openMe();
        Wait.until(() -> "13800138019".equals(text(me, R.id.tv_my_name)));
        me.findViewById(R.id.ll_login).performClick();
        AdminActivity admin = next(me, AdminActivity.class);
        admin.findViewById(R.id.iv_hp_me).performClick();
        assertEquals("头像为默认图，请先上传图片...", ShadowToast.getTextOfLatestToast());
        admin.findViewById(R.id.r_me_name).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.save_userName)).setText("   ");
        save(d);
        // A name of only spaces is refused on the device with a toast, and the shown name stays
        // unchanged.
        assertEquals("昵称不能为空。", ShadowToast.getTextOfLatestToast());
        assertEquals("13800138019", text(admin, R.id.tv_me_name));
        // a gallery left without a picture starts no crop
        admin.findViewById(R.id.me_img_select).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // The gallery is left without choosing a picture.
        shadowOf(admin).receiveResult(shadowOf(admin).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        IntentForResult after = shadowOf(admin).getNextStartedActivityForResult();
        // after may be null. The check passes when nothing was started at all, or when what was
        // started is not a crop.
        assertFalse(after != null && "com.android.camera.action.CROP".equals(after.intent.getAction()));

        // the server no longer knows the session: the save fails with its reason and asks for a new login
        AppServer.reset();
        admin.findViewById(R.id.r_my_city).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_city)).setText("杭州");
        save(d);
        // The failure toast ends with MessageInfo's description for the server's error code
        // -10004.
        toast("修改失败." + MessageInfo.model().getDescribe("-10004"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您的账号在其它地方登录,请重新登录吧!", ((TextView) ask.findViewById(R.id.tv_value)).getText().toString());
        // Confirming the dialog takes the member to the login screen.
        ask.findViewById(R.id.btn_sure).performClick();
        next(admin, LoginActivity.class);
        // the app has logged the member out: the Me tab shows the login panel again
        MainActivity again = openMe();
        // The app has logged the member out, so a fresh Me tab shows the login panel again.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_wlogin).getVisibility());
    }
}
