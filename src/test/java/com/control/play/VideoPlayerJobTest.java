package com.control.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AppStart.idleFor;
import static testutil.Nav.text;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.garbera.tech.R;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowVideoView;

import testutil.AppTest;

/**
 * J32: the video player. No screen of the code opens PlayActivity, so the test opens it as the manifest allows;
 * the media system's part (the video prepared, played to its end) is told through the VideoView's listeners.
 */
public class VideoPlayerJobTest extends AppTest {

    @Test
    public void playsWithControlsAndSeekBar() {
        ActivityController<PlayActivity> c = Robolectric.buildActivity(PlayActivity.class).setup();
        PlayActivity p = c.get();
        VideoView video = p.findViewById(R.id.play_view);
        ShadowVideoView sv = shadowOf(video);
        View play = p.findViewById(R.id.iv_play_play), pause = p.findViewById(R.id.iv_play_pause);
        View panel = p.findViewById(R.id.rl_control_panel);
        assertEquals("http://media.example/index.php/api/member/camera/?shareid=SHARE_ID_PLACEHOLDER&uk=USER_KEY_PLACEHOLDER",
                sv.getVideoURIString());
        assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.INVISIBLE, play.getVisibility());

        idleFor(5000);                                                             // the panel hides itself
        assertEquals(View.INVISIBLE, panel.getVisibility());
        video.performClick();                                                   // a tap shows it for 5 s
        assertEquals(View.VISIBLE, panel.getVisibility());
        idleFor(4000);
        pause.performClick();                                                   // a control used: 5 s more
        assertEquals(ShadowVideoView.PAUSE, sv.getCurrentVideoState());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.INVISIBLE, pause.getVisibility());
        idleFor(2000);
        assertEquals(View.VISIBLE, panel.getVisibility());
        idleFor(5000);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        play.performClick();
        assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());

        c.pause();                                                              // another screen on top: stopped
        assertEquals(ShadowVideoView.STOP, sv.getCurrentVideoState());
        c.resume();                                                             // back: plays again
        assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());

        p.findViewById(R.id.iv_play_max).performClick();                        // 全屏
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());

        sv.setDuration(3725000);                                                // the video is prepared
        sv.getOnPreparedListener().onPrepared(null);
        assertEquals("01:02:05", text(p, R.id.tv_play_duration));
        SeekBar seek = p.findViewById(R.id.seekb_play_progress);
        assertEquals(3725000, seek.getMax());
        seek.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(186250, video.getCurrentPosition());                        // the user's seek reaches the video
        // the progress refresh re-posts itself at once, without end: a few turns, one at a time
        for (int i = 0; i < 10 && text(p, R.id.tv_play_time).equals("00:00:00"); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("00:03:06", text(p, R.id.tv_play_time));
        assertEquals(186250, seek.getProgress());

        sv.getOnCompletionListener().onCompletion(null);                        // played to its end: closes
        assertTrue(p.isFinishing());
    }

    @Test
    public void chooseVideoAndBack() {
        PlayActivity p = Robolectric.buildActivity(PlayActivity.class).setup().get();
        p.select_Click(null);
        Intent chooser = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertEquals("video/*", inner.getType());
        Uri chosen = Uri.parse("content://media/external/video/media/7");
        shadowOf(p.getContentResolver()).setCursor(chosen, new BaseCursor() {   // the device's media store
            @Override
            public boolean moveToFirst() {
                return true;
            }
        });
        shadowOf(p).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(chosen.toString(), shadowOf((VideoView) p.findViewById(R.id.play_view)).getVideoURIString());
        assertTrue(p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(p.isFinishing());
    }
}
