/*
 * Hosts a web page in an F_WebView fragment that hands the activity a video path and name through
 * a JavaScript bridge, then opens TelevisionPlayActivity to play that video. Connection state
 * comes from the "MeiQv" FieldHolds store: a nonempty "tcpIP" means a screen is linked, otherwise
 * the user is sent to ScanQRcodeActivity. After each page navigation, back press or returned
 * result, checkState re-reads the web history and that store to choose between the tab bar, the
 * scan button, and the play button with its swipe-up guide. An upward fling while the guide shows
 * calls play, shrinks a snapshot of the page, beeps and vibrates.
 */
package com.garbera.cashvoucher;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garbera.base.BaseFragmentActivity;
import com.garbera.common.IMichClientListener;
import com.garbera.common.MichJs;
import com.garbera.external.TelevisionDataActivity;
import com.garbera.external.TelevisionDataFrag;
import com.garbera.external.TelevisionPlayActivity;
import com.garbera.external.service.FieldHolds;
import com.garbera.tcp.DebugLog;
import com.garbera.tech.F_WebView;
import com.garbera.tech.R;
import com.garbera.zxing.qrcode.ScanQRcodeActivity;

import java.io.IOException;
import java.util.Date;

public class MovieActivity extends BaseFragmentActivity {

	private String movieUrl = "https://v2.video-portal.example/index.php/webview/online_video/index_android";

	private F_WebView fwbView;
	private MichJs _michJS;
	private Handler _loadHandle = new Handler();

	private TelevisionDataFrag tvFrag;
	private FragmentTransaction ftrans, ftrans2;
	private FieldHolds Util;
	private LinearLayout ll_scan_code;
	private TextView tv_title;
	/**
	 * Static, so a path set by the page outlives this instance and is what toPlay sends; it stays
	 * null until the page calls set_video_path.
	 */
	private static String cur_videoPath = null;
	private static String cur_videoName = null;
	private View ll_main_contains, ll_main_contains2;
	private ImageView iv_shadow;

	private GestureDetector gestureDetector;
	private AnimationSet animation;
	/**
	 * Set once the screen fragment has been placed in ll_main_contains2, so later tab switches
	 * only toggle visibility instead of committing another replace.
	 */
	boolean hasTran = false;
	/**
	 * True only while the guide is showing; it gates both the fling handling and the restart of
	 * the guide animation loop.
	 */
	private boolean needGuide = false;
	private float starty = -1.0f, startx = -1.0f;
	private boolean touchMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_movie_web);
		// initial must run first because initialValue attaches listeners to the views it looks up.
		initial();
		initialValue();
		initBeepSound();
	}

	// ---------------------------------------init-------------------------------------//

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_scan_code = (LinearLayout) findViewById(R.id.ll_scan_code);
		iv_shadow = (ImageView) findViewById(R.id.iv_shadow);

		ll_main_contains = findViewById(R.id.ll_main_contains);
		ll_main_contains2 = findViewById(R.id.ll_main_contains2);
	}

	private void initialValue() {
		gestureDetector = new GestureDetector(this, new MyGestureListener());
		_michJS = new MichJs(this);
		_michJS.setCallBackListener(new IMichClientListener() {
			@Override
			public String callClientJson(String method, String json) {
				return null;
			}

			@Override
			public String callClient(String action, String videoPath,
					String videoName) {
				DebugLog.i("action=" + action + ",videoPath=" + videoPath
						+ ",videoName=" + videoName);
				// Only "set_video_path" changes the stored values; any other action just reads
				// back the current path, which may be null.
				if ("set_video_path".equals(action)) {
					cur_videoPath = videoPath;
					cur_videoName = videoName;
				}
				return cur_videoPath;
			}

			@Override
			public String callClient(String action, String videoPath) {
				DebugLog.i("action=" + action + ",videoPath=" + videoPath);
				if ("set_video_path".equals(action)) {
					cur_videoPath = videoPath;
				}
				return cur_videoPath;
			}
		});
		ll_scan_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toScanQR();
			}
		});
		fwbView = new F_WebView() {
			@Override
			protected boolean myshouldOverrideUrlLoading(View view, String url) {
				super.myshouldOverrideUrlLoading(view, url);
				// History updates after this callback, so the state is re-read 100 ms later.
				_loadHandle.postDelayed(new Runnable() {
					@Override
					public void run() {
						checkState();
					}
				}, 100);
				// Read on every navigation, so a connection made after startup is seen; links
				// ending in "?x" are not sent to the player.
				FieldHolds holds = new FieldHolds(MovieActivity.this, "MeiQv");
				String tcpIP = holds.getString("tcpIP", "");
				if (!TextUtils.isEmpty(tcpIP)) {// 已经链接大屏了
					if (url != null && !url.endsWith("?x")) {
						// 播放视频
						play();
					}
				}
				return false;
			}
		};
		tvFrag = new TelevisionDataFrag();
		ftrans = getSupportFragmentManager().beginTransaction();
		ftrans.replace(R.id.ll_main_contains, fwbView);
		ftrans.commit();

		// Posting defers the bridge setup and page load until after the fragment transaction
		// queued just above.
		_loadHandle.postDelayed(new Runnable() {
			@Override
			public void run() {
				fwbView.addJavascriptInterface(_michJS, "MichClient");
				fwbView.loadUrl(movieUrl);
			}
		}, 1);
		View v = findViewById(R.id.tv_title_right_tv);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				play();
			}
		});

		Util = new FieldHolds(this, "MeiQv");
		Util.saveString("H002", "");

		((RadioButton) findViewById(R.id.rb_online_movie)).setChecked(true);
		RadioGroup rg_1 = (RadioGroup) findViewById(R.id.rg_1);
		rg_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_online_movie:
					tv_title.setText(R.string.mitem_movie);
					ll_main_contains.setVisibility(View.VISIBLE);
					ll_main_contains2.setVisibility(View.GONE);
					break;
				// The screen tab only opens when connected; without tcpIP the movie tab is
				// re-checked and scanning starts.
				case R.id.rb_mich_screen:
					tv_title.setText("美屏互动");
					FieldHolds holds = new FieldHolds(MovieActivity.this,
							"MeiQv");
					String tcpIP = holds.getString("tcpIP", "");
					if (!TextUtils.isEmpty(tcpIP)) {
						if (!hasTran) {
							ftrans = getSupportFragmentManager()
									.beginTransaction();
							ftrans.replace(R.id.ll_main_contains2, tvFrag);
							ftrans.commit();
							hasTran = true;
						}
						ll_main_contains2.setVisibility(View.VISIBLE);
						ll_main_contains.setVisibility(View.GONE);
					} else {
						// Checking this button fires this listener again with rb_online_movie,
						// which restores the title and the web view's visibility.
						RadioButton rg_online_movie = (RadioButton) findViewById(R.id.rb_online_movie);
						rg_online_movie.setChecked(true);
						toScanQR();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * The tab bar shows only on the first page of history. The play button and guide show only
	 * when the web view can go back and a screen is connected; otherwise the scan button returns
	 * and the guide's animation is cleared. Example: connected and on a detail page gives rg_1
	 * gone, guide looping, play button visible.
	 */
	protected void checkState() {
		View iv_fly_pic_guide = findViewById(R.id.iv_fly_pic_guide);
		FieldHolds holds = new FieldHolds(MovieActivity.this, "MeiQv");
		String tcpIP = holds.getString("tcpIP", "");
		if (!fwbView.getWebView().canGoBack()) {
			findViewById(R.id.rg_1).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rg_1).setVisibility(View.GONE);
		}
		if (fwbView.getWebView().canGoBack() && !TextUtils.isEmpty(tcpIP)) {
			needGuide = true;
			iv_fly_pic_guide.setVisibility(View.VISIBLE);
			startGuideAnim();
			findViewById(R.id.ll_scan_code).setVisibility(View.GONE);
			findViewById(R.id.tv_title_right_tv).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tv_title_right_tv).setVisibility(View.GONE);
			findViewById(R.id.ll_scan_code).setVisibility(View.VISIBLE);
			needGuide = false;
			iv_fly_pic_guide.clearAnimation();
			iv_fly_pic_guide.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a one-second fade-in combined with a 70-pixel rise; AnimationSet(false) keeps the
	 * accelerate interpolator on the rise only. The rise's end listener starts a new set while
	 * needGuide holds, giving a loop that stops once checkState clears the flag.
	 */
	private void startGuideAnim() {
		final View iv_fly_pic_guide = findViewById(R.id.iv_fly_pic_guide);
		this.animation = new AnimationSet(false);
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, 0, 0, -70);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		AlphaAnimation alphaAnimation2 = new AlphaAnimation(1, 2);
		mTranslateAnimation.setInterpolator(new AccelerateInterpolator());
		mTranslateAnimation.setDuration(1000);
		alphaAnimation.setDuration(1000);
		alphaAnimation2.setDuration(700);
		this.animation.addAnimation(alphaAnimation);
		this.animation.addAnimation(mTranslateAnimation);

		mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (needGuide) {
					startGuideAnim();
				}
			}
		});
		iv_fly_pic_guide.startAnimation(this.animation);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a fling accepted by MyGestureListener makes the detector return true; that event is
		// then not passed on to the views.
		if (gestureDetector.onTouchEvent(ev))
			return false;
		return super.dispatchTouchEvent(ev);
	}

	class MyGestureListener extends
			android.view.GestureDetector.SimpleOnGestureListener {

		/**
		 * Accepts only mostly vertical upward flings faster than 2000 px/s that travel over 150
		 * px. Example: velocityY -2500, velocityX 300, y from 900 to 600 gives 300 > 150, so fly
		 * runs; a slow or downward fling falls through to the default.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (needGuide) {
				if (Math.abs(velocityY) > Math.abs(velocityX)) {
					if (velocityY < -2000.0f) {
						if (e1.getY() - e2.getY() > 150.0f) {
							fly();
							return true;
						}
					}
				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	/**
	 * play is throttled, but the snapshot, beep and vibration run on every accepted fling.
	 */
	private void fly() {
		play();
		Bitmap loadedImage = loadBitmapFromView(ll_main_contains);
		iv_shadow.clearAnimation();
		iv_shadow.bringToFront();
		iv_shadow.setImageBitmap(loadedImage);
		// The snapshot covers the whole frame and sits above its siblings so the shrink is seen
		// over the page.
		iv_shadow.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		iv_shadow.setVisibility(View.VISIBLE);
		iv_shadow.invalidate();

		playBeepSoundAndVibrate();

		// Waits 50 ms so the snapshot image is laid out before the shrink begins.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Scales from full size to nothing in 400 ms toward a point at the horizontal
				// centre, a tenth of the height above the top; the end listener hides the image.
				Animation mTranslateAnimation = new ScaleAnimation(1, 0, 1, 0,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, -0.1f);
				mTranslateAnimation.setFillAfter(false);
				mTranslateAnimation.setInterpolator(new AccelerateInterpolator());

				mTranslateAnimation.setDuration(400);
				mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						iv_shadow.setVisibility(View.GONE);
						iv_shadow.invalidate();
					}
				});
				iv_shadow.startAnimation(mTranslateAnimation);
			}
		}, 50);
	}

	/**
	 * Draws the view into a new RGB_565 bitmap of its current size, shifted by its scroll offset
	 * so the visible area lands at the bitmap origin; RGB_565 keeps no alpha. A view with zero
	 * width or height makes createBitmap throw.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		if (v == null) {
			return null;
		}
		Bitmap screenshot;
		screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(screenshot);
		c.translate(-v.getScrollX(), -v.getScrollY());
		v.draw(c);
		return screenshot;
	}

	private MediaPlayer mediaPlayer;
	private static final float BEEP_VOLUME = 1.0f;
	private static final long VIBRATE_DURATION = 100L;

	/**
	 * Prepares the player once at start; the resource descriptor is closed after setDataSource. On
	 * IOException mediaPlayer stays null, so playBeepSoundAndVibrate skips the sound but still
	 * vibrates.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.biubiubiu);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Field initializers run at construction, so both flags are already true when initBeepSound
	 * runs from onCreate.
	 */
	private boolean vibrate = true;
	private boolean playBeep = true;


	/**
	 * Time in ms of the last accepted play; -1 lets the first call through.
	 */
	long last = -1;

	public void play() {
		long cur = new Date().getTime();
		// ignore repeated calls within 3 seconds
		if (cur - last < 3000) {
			return;
		}
		last = cur;

		String ad_local_path = Util.getString("ad_local_path", "");
		// playNew is true when no "ad_local_path" is stored; toScanQR clears it, so the first play
		// after scanning records the current video.
		boolean playNew = ad_local_path.equals("");
		toPlay(playNew);
	}

	/**
	 * When playNew, the current path and name become the stored ones; the flag is saved either
	 * way. The intent always carries the current values, which may be null, and returns as request
	 * 8888.
	 */
	public void toPlay(boolean playNew) {
		if (playNew) {
			Util.saveString("ad_local_path", cur_videoPath);
			Util.saveString("playing", cur_videoName);
		}
		Util.saveBoolean("playNew", playNew);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(this, TelevisionPlayActivity.class);
		String ad_local_path = cur_videoPath;
		String ad_name = cur_videoName;
		String ad_exp = "";
		bundle.putString("ad_local_path", ad_local_path);
		bundle.putString("ad_name", ad_name);
		bundle.putString("ad_exp", ad_exp);
		intent.putExtras(bundle);
		startActivityForResult(intent, 8888);
		overridePendingTransition(0, 0);
	}

	/**
	 * Clears the stored playback keys so the next play after connecting counts as new; the result
	 * comes back as 8989.
	 */
	private void toScanQR() {
		Util.saveString("ad_local_path", "");
		Util.saveString("ad_exp", "");
		Util.saveString("playing", "");
		Intent intent = new Intent(this, ScanQRcodeActivity.class);
		intent.putExtra("F_Name", "F_MovingPage");
		startActivityForResult(intent, 8989);
	}

	public void toLocRes(View v) {
		Intent intent = new Intent(this, TelevisionDataActivity.class);
		startActivityForResult(intent, 8989);
	}

	public void btn_return_click(View v) {
		backToMainActivity();
	}

	/**
	 * If F_WebView.onKeyBackToDefault returns false the activity stays and the UI is re-checked
	 * after 100 ms, once history has changed; if it returns true the activity finishes.
	 */
	private void backToMainActivity() {
		if (!fwbView.onKeyBackToDefault(KeyEvent.KEYCODE_BACK, null)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					checkState();
				}
			}, 100);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 8989 comes from both scanning and toLocRes; only RESULT_OK shows the toast and
		// re-checks.
		if (requestCode == 8989 && resultCode == RESULT_OK) {
			toast("链接大屏成功!");
			checkState();
		}
		// Any result from the player re-checks the UI and reloads the page, whether or not it
		// succeeded.
		if (requestCode == 8888) {
			if (resultCode == RESULT_OK) {
				toast("链接大屏成功!");
			}
			checkState();
			fwbView.getWebView().reload();
		}
	}

	/**
	 * tvFrag is created in initialValue, so this works even if the fragment was never attached.
	 */
	public void changePointView(int cur) {
		tvFrag.changePointView(cur);
	}
}
