/*
 * Walks the settings, about, contact, suggestion, open-shop and message screens reached from the
 * me tab, plus three screens started directly, checking the text and toasts they show and the
 * intents they send. The cache test plants sized files in the image cache folders, reads the size
 * shown, clears it and reads it again. The about test opens each help page and finds its WebView
 * by searching the view tree. Screen switches go through next() and the photo pick and crop go
 * through the ProfileJobTest helpers, both shared with that class.
 */
package com.garbera.my;

import static com.garbera.my.ProfileJobTest.crop;
import static com.garbera.my.ProfileJobTest.next;
import static com.garbera.my.ProfileJobTest.openMe;
import static com.garbera.my.ProfileJobTest.picture;
import static com.garbera.my.ProfileJobTest.reddish;
import static com.garbera.my.ProfileJobTest.shown;
import static com.garbera.my.ProfileJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Nav.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.garbera.common.Common;
import com.garbera.tech.MainActivity;
import com.garbera.tech.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import testutil.AppTest;

/** J20: settings (version, picture cache, update check), about pages, contact, and the screens as written. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobTest extends AppTest {

    /**
     * Creates the folder, including parents, then sets the file's length without writing data, so
     * the file has an exact size in bytes for the cache size sum.
     */
    private static void file(String dir, String name, long bytes) throws Exception {
        new File(dir).mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(new File(dir, name), "rw")) {
            f.setLength(bytes);
        }
    }

    @Test
    public void settingsShowVersionAndCacheClearItAndCheckForUpdate() throws Exception {
        // The three files are 3 MB, 1 MB and 1 MB, which gives the 5MB checked below; the third
        // sits in a subfolder, so the sum and the clear must both reach nested folders.
        file(Common.Image_Cache_Dir, "a", 3L << 20);
        file(Common.Image_Details_Dir, "b", 1L << 20);
        file(Common.Image_ListThumbDir + "/sub", "c", 1L << 20);
        MainActivity main = openMe();
        main.findViewById(R.id.ll_me_setting).performClick();
        SetupActivity setup = next(main, SetupActivity.class);
        assertEquals("当前版本：1.0", text(setup, R.id.lvnum));
        // The size label is only read after the main looper has been advanced, so the check waits
        // for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("缓存大小:5MB", text(setup, R.id.size));

        setup.findViewById(R.id.Empty).performClick();
        // After clearing, the size shows 0K and the files are gone, including the nested one.
        assertEquals("缓存大小:0K", text(setup, R.id.size));
        assertFalse(new File(Common.Image_ListThumbDir + "/sub/c").exists());
        assertFalse(new File(Common.Image_Cache_Dir, "a").exists());

        setup.findViewById(R.id.selectupdate).performClick();
        toast("当前已是最新版!");

        // under a megabyte the size is shown in kilobytes
        file(Common.Image_Details_Dir, "small", 700L << 10);
        main.findViewById(R.id.ll_me_setting).performClick();
        SetupActivity again = next(main, SetupActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The pattern accepts any three-digit kilobyte count from 700 to 799. The actual text is
        // passed as the failure message.
        assertTrue(text(again, R.id.size), text(again, R.id.size).matches("缓存大小:7\\d\\dK"));
    }

    @Test
    public void aboutPagesContactAndTheOtherMeScreens() throws Exception {
        MainActivity main = openMe();
        main.findViewById(R.id.ll_me_about).performClick();
        AboutmeiquActivity about = next(main, AboutmeiquActivity.class);
        assertEquals("版本号：V1.0", text(about, R.id.lvnum));
        // Three parallel arrays indexed by k: the row to tap, the string resource name of its
        // title and the page file it should load.
        int[] rows = { R.id.usehelp, R.id.agreement, R.id.promise };
        String[] titles = { "my_instructions", "my_agreement", "my_promise" };
        String[] pages = { "shiyongbangzhu", "yonghuxieyi", "fuwuchengnuo" };
        for (int k = 0; k < rows.length; k++) {
            about.findViewById(rows[k]).performClick();
            AboutGarberaWebActivity web = next(about, AboutGarberaWebActivity.class);
            // Lets the web screen set its title and start loading before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The expected title is looked up by resource name at run time, so each loop pass uses
            // its own titles entry.
            assertEquals(web.getString(web.getResources().getIdentifier(titles[k], "string", web.getPackageName())),
                    text(web, R.id.tv_title));
            // The WebView has no id of its own, so it is found by a tree search from its
            // container.
            WebView page = findWebView(web.findViewById(R.id.ll_main_contains_ag));
            assertEquals("http://v2.app.example/assets/webview/" + pages[k] + ".html", shadowOf(page).getLastLoadedUrl());
        }

        main.findViewById(R.id.ll_me_cc_service).performClick();
        MeContactActivity contact = next(main, MeContactActivity.class);
        contact.findViewById(R.id.layout_me_contact).performClick();
        assertEquals("尚未开通，敬请期待！", ShadowToast.getTextOfLatestToast());
        contact.findViewById(R.id.layout_me_contact_tel).performClick();
        // The phone row starts a direct call intent carrying a tel: URI.
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:4000000000"), call.getData());

        main.findViewById(R.id.ll_me_sugguestion).performClick();
        MeItalyActivity idea = next(main, MeItalyActivity.class);
        idea.findViewById(R.id.bt_me_italy).performClick();
        assertEquals("敬请期待...", ShadowToast.getTextOfLatestToast());

        // open a shop: the two photos come from the gallery, cropped; sending is not open yet
        main.findViewById(R.id.ll_me_open_shop).performClick();
        OpenShopActivity shop = next(main, OpenShopActivity.class);
        shop.findViewById(R.id.hlphotos).performClick();
        // The photo choice menu is a popup window, so the pick button is found through the
        // application's latest popup and not through the activity.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        IntentForResult pick = shadowOf(shop).getNextStartedActivityForResult();
        Uri pic = Uri.fromFile(picture(new File(shop.getCacheDir(), "id.jpg"), Color.RED));
        // The picked red picture is handed back as the gallery result. The crop request that
        // follows is answered by crop().
        shadowOf(shop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pic));
        crop(shop, shadowOf(shop).getNextStartedActivityForResult());
        assertTrue(reddish(shown((ImageView) shop.findViewById(R.id.hlphotos))));
        // Only the tapped slot gets the picture. The second photo slot stays empty.
        assertEquals(null, shown((ImageView) shop.findViewById(R.id.Idnum)));
        shop.findViewById(R.id.iv_title_rigth).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.ll_me_sys_message).performClick();                 // 系统消息
        MassageActivity m = next(main, MassageActivity.class);
        assertEquals("我的消息", text(m, R.id.tv_title));

        // screens no other screen opens: as written
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(a.getString(R.string.main_title), text(a, R.id.tv_title));
        RemindActivity r = Robolectric.buildActivity(RemindActivity.class).setup().get();
        r.findViewById(R.id.Open).performClick();
        // Each tap flips the label between closed and open, starting from open.
        assertEquals("已关闭", text(r, R.id.Open));
        r.findViewById(R.id.Open).performClick();
        assertEquals("已开启", text(r, R.id.Open));
        FontsizeActivity f = Robolectric.buildActivity(FontsizeActivity.class).setup().get();
        RadioButton big = f.findViewById(R.id.big);
        big.performClick();
        // The toast repeats the chosen radio button's own label.
        assertEquals(big.getText().toString(), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search in child order. It returns the first WebView met, or null when the tree
     * holds none.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
