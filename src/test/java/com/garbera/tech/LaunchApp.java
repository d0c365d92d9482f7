package com.garbera.tech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.AppServer;

/**
 * Starts the app as its host does (not a test of behaviour): the server replacement, then the launcher
 * activity of the manifest, following each screen the app opens by itself and doing what a user does where
 * a screen waits (the guide's start button, picking the located city). Prints each screen's class and saves
 * a PNG of it under -Dscreens.dir (default target/screens). Run: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LaunchApp {

    private final File dir = new File(System.getProperty("screens.dir", "target/screens"));
    private int shot;

    @Test
    public void launch() throws Exception {
        AppServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        Intent next = new Intent(launcher).setClassName(launcher.getPackage(), found.get(0).activityInfo.name);
        while (next != null) {
            Activity a = open(next);
            if (a instanceof StartActivity) {
                save(a, "");                                     // its animations end within 200 ms here
            }
            next = null;
            for (int i = 1; i <= 100 && next == null; i++) {     // up to 10 s of the screen's own time
                idle(100);
                next = shadowOf(a).getNextStartedActivity();
                if (next == null && i == 10 && !(a instanceof MainActivity)) {
                    save(a, "");
                } else if (next == null && i == 30) {
                    next = act(a);
                }
            }
        }
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        System.out.println("[LaunchApp] screen: " + c.getName());
        return a;
    }

    /** Where the screen waits for the user: what a user does to go on; returns the screen that opens. */
    private Intent act(Activity a) throws Exception {
        if (a instanceof StartGuideActivity) {
            ViewPager pager = (ViewPager) a.findViewById(R.id.vp_bgs);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            idle(500);
            save(a, "_last_page");
            a.findViewById(R.id.btn_start).performClick();
        } else if (a instanceof com.garbera.hairguide.ChooseCity) {
            a.findViewById(R.id.ll_location_item).performClick();
        } else if (a instanceof MainActivity) {
            for (int i = 0; i < 30; i++) idle(100);     // pictures arrive from the server on loader threads
            GridView stores = (GridView) a.findViewById(R.id.gv_store_famous);
            System.out.println("[LaunchApp] home tab, famous stores: " + stores.getCount());
            save(a, "_home");
            ((ScrollView) stores.getParent().getParent().getParent()).scrollTo(0, ((View) stores.getParent()).getTop());
            idle(300);
            save(a, "_home_stores");
            String[] tabs = { "_vouchers", "_me" };
            int[] ids = { R.id.ll_mmenu_cash_voucher, R.id.ll_mmenu_me };
            for (int t = 0; t < tabs.length; t++) {
                a.findViewById(ids[t]).performClick();
                for (int i = 0; i < 20; i++) idle(100);
                save(a, tabs[t]);
            }
            return null;
        }
        return shadowOf(a).getNextStartedActivity();
    }

    private static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms / 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void save(Activity a, String what) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        dir.mkdirs();
        File f = new File(dir, String.format("%02d_%s%s.png", ++shot, a.getClass().getSimpleName(), what));
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[LaunchApp] saved " + f);
    }
}
