/*
 * Plays a video in a VideoView, starting with a fixed HTTP stream at creation and later any video
 * the user picks through a system chooser. onCreate measures the screen, binds the views, then
 * play() sets the URI and starts playback. The prepared listener sizes the seek bar to the
 * duration in milliseconds and starts a Handler loop that keeps the seek bar and elapsed-time
 * label in step with the position. A delayed Runnable on _hide hides the control panel, and the
 * showMoreTime flag postpones each hide by another 5 seconds. On pause during playback the
 * position is saved and the stream released, and onResume reloads the same path and seeks back.
 */
package com.control.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garbera.tech.R;

public class PlayActivity extends Activity {
	/**
	 * Delay in milliseconds before HIDE_CONTROLER is queued again once a seek-bar drag ends.
	 */
	private static final int TIME = 6868;// 间歇时间

	/**
	 * Message code handled by myHandler to refresh the seek bar and elapsed-time label.
	 */
	private static final int PROGRESS_CHANGED = 0;; // 进度条处理

	/**
	 * Message code cancelled when a seek-bar drag starts and queued again when it ends.
	 */
	private static final int HIDE_CONTROLER = 1; // 隐藏控制面板

	private android.widget.VideoView myView;

	private SeekBar seekBar = null;// 进度条
	private SeekBar seekBarVoice = null;// 声音进度条

	private ImageView playButton = null;// 播放按钮

	private ImageView stopButton;

	private TextView durationTextView = null;// 影片总时间

	private TextView playedTextView = null;// 当前位置时间

	private AudioManager mAudioManager = null; // 播放管理器

	private int maxVolume = 0; // 最大声音

	private int currentVolume = 0; // 当前声音

	private boolean isSilent = false; // 是否静音

	private String currentPath;

	private int screenWidth;

	private int screenHeight;
	/**
	 * Portrait height of the player frame in pixels; mediaViewSet replaces the 203 start value
	 * with a 16:9 height derived from screenWidth.
	 */
	private int playViewHeight = 203;
	/**
	 * Runs the delayed panel-hide Runnables; onDestroy clears its queue.
	 */
	private Handler _hide = new Handler();

	/**
	 * Set by button presses and user seeks; when a scheduled hide finds it true, hideCp clears it
	 * and waits another 5 seconds instead of hiding.
	 */
	private boolean showMoreTime = false;

	private ImageView iv_play_max;
	private ImageView iv_play_min;

	private RelativeLayout ll_play_control_panel;

	private FrameLayout fl_play_view;

	private boolean isPlay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before mediaViewSet, which derives playViewHeight from screenWidth.
		getScreenSize();
		setContentView(R.layout.activity_play);
		mediaViewSet();
		currentPath = "http://media.example/index.php/api/member/camera/?shareid=SHARE_ID_PLACEHOLDER&uk=USER_KEY_PLACEHOLDER";
		play(currentPath);
	}

	private void mediaViewSet() {
		myView = (android.widget.VideoView) this.findViewById(R.id.play_view);
		seekBar = (SeekBar) this.findViewById(R.id.seekb_play_progress);
		playButton = (ImageView) this.findViewById(R.id.iv_play_play);
		stopButton = (ImageView) this.findViewById(R.id.iv_play_pause);
		iv_play_max = (ImageView) this.findViewById(R.id.iv_play_max);
		iv_play_min = (ImageView) this.findViewById(R.id.iv_play_min);
		durationTextView = (TextView) this.findViewById(R.id.tv_play_duration);
		playedTextView = (TextView) this.findViewById(R.id.tv_play_time);
		ll_play_control_panel = (RelativeLayout) this.findViewById(R.id.rl_control_panel);
		fl_play_view = (FrameLayout) this.findViewById(R.id.fl_play_view);

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// E.g. a 1080-pixel-wide screen gives 1080 / 1.7777… = 607 pixels after the int cast.
		playViewHeight = (int) (screenWidth / 1.777777777777777777);

		// Schedules the first automatic hide 5 seconds after creation.
		hideControlPanel();
		myView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The seek bar uses the same millisecond scale as the duration, so seekTo can take
				// its progress value directly.
				int i = myView.getDuration();
				Log.d("onCompletion", i + "");
				seekBar.setMax(i);
				// Split into whole hours, minutes and seconds: 3,725,000 ms gives 3725 s, minute
				// 62, hour 1, second 5, then minute 2, shown as 01:02:05.
				i = i / 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;
				durationTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				// The refresh loop only starts once the length is known.
				myHandler.sendEmptyMessage(0);
			}
		});
		myView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				backToMainActivity();
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				// The refresh loop's setProgress calls also arrive here; checking fromUser keeps
				// them from seeking back to the same spot.
				if (fromUser) {
					showMoreTime = true;
					myView.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				myHandler.removeMessages(HIDE_CONTROLER);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
			}
		});
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sets the music stream to progress, or to 0 when isSilent is set, and stores progress as
	 * currentVolume either way; does nothing while mAudioManager is null.
	 */
	@SuppressWarnings("deprecation")
	private void updateVolume(int progress) {
		if (mAudioManager != null) { 
			if (isSilent) {
				// 设置静音
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			} else {
				// 设置音量
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
			currentVolume = progress;
		}
	}

	/**
	 * Requests landscape for the maximize icon and portrait for the minimize icon, only when that
	 * orientation is not already requested.
	 */
	public void btn_changeOrientation(View view) {
		switch (view.getId()) {
		case R.id.iv_play_max:
			if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				//设置屏幕的显示方向
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
		case R.id.iv_play_min:
			if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		}
	}

	/**
	 * Each call posts a new one-shot hideCp call 5000 ms later.
	 */
	private void hideControlPanel() {
		_hide.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideCp();
			}
		}, 5000);
	}

	private boolean isHideing = false;

	/**
	 * A pending request for more time is consumed and restarts the wait; otherwise the panel hides
	 * and isHideing is cleared so the next tap can schedule a hide.
	 */
	private void hideCp() {
		if (showMoreTime) {
			showMoreTime = false;
			hideControlPanel();
		} else {
			isHideing = false;
			ll_play_control_panel.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Both click handlers set showMoreTime so a pending hide waits 5 more seconds.
	 */
	public void btn_play(View view) {
		showMoreTime = true;
		startPlay();
	}

	public void btn_stop(View view) {
		showMoreTime = true;
		stopPlay();
	}

	/**
	 * The path is stored even when null so rePlayback and onResume reuse it; a null path leaves
	 * the view untouched.
	 */
	private void play(String path) { 
		currentPath = path;
		if (path != null) {
			Uri uri = Uri.parse(path);
			myView.setVideoURI(uri);
			startPlay();
		}
	}

	private void startPlay() {
		myView.start();
		stopButton.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.INVISIBLE);
		isPlay = true;
	}

	private void stopPlay() {
		myView.pause();
		stopButton.setVisibility(View.INVISIBLE);
		playButton.setVisibility(View.VISIBLE);
		isPlay = false;
	}

	private void rePlayback() {
		play(currentPath);
	}

	/**
	 * Unlike stopPlay, this releases the stream, so resuming needs play() to set the URI again.
	 */
	private void stopPlayback() {
		myView.stopPlayback();
		stopButton.setVisibility(View.INVISIBLE);
		playButton.setVisibility(View.VISIBLE);
		isPlay = false;
	}

	private void getScreenSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
	}

	private void setVideoSize() {

	}

	/**
	 * Set on the first pause so later resumes call setVideoSize.
	 */
	private boolean getSize = false;

	/**
	 * Whether video was playing at the last onPause; onResume restarts only then.
	 */
	private boolean isPlaying = false;

	private int playedTime;

	@Override
	protected void onPause() {
		// The position must be read before stopPlayback releases the player.
		isPlaying = myView.isPlaying();
		if (isPlaying) {
			playedTime = myView.getCurrentPosition();
			stopPlayback();
		}
		getSize = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clearing both queues stops the progress loop and any pending hide after destruction.
		myHandler.removeCallbacksAndMessages(null);
		_hide.removeCallbacksAndMessages(null);
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		if (getSize) {
			setVideoSize();
		}
		if (isPlaying) {
			// Reloads the released stream, then seeks to the position saved in onPause.
			play(currentPath);
			myView.seekTo(playedTime);
		}
		Log.d("REQUEST", "NEW AD !");
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Runs on the main thread; each PROGRESS_CHANGED message copies the playback position to the
	 * seek bar and elapsed label, then queues the next one, so the loop continues until onDestroy
	 * clears the queue.
	 */
	Handler myHandler = new Handler() {
		// 定义处理消息的方法
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// Milliseconds are truncated, e.g. 59,999 ms shows 00:00:59.
				int i = myView.getCurrentPosition();
				seekBar.setProgress(i);
				i = i / 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;
				playedTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				sendEmptyMessage(PROGRESS_CHANGED);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void btn_back_click(View view) {
		backToMainActivity();
	}

	private void backToMainActivity() {
		finish();
	}

	/**
	 * isHideing keeps repeated taps from stacking extra hide Runnables while one is pending.
	 */
	public void video_view_click(View view) {
		ll_play_control_panel.setVisibility(View.VISIBLE);
		if (!isHideing) {
			isHideing = true;
			hideControlPanel();
		}
	}

	/**
	 * The chooser result returns to onActivityResult under request code 1022.
	 */
	public void select_Click(View view) {
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
		String type = "video/*";
		innerIntent.setType(type);
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);

		startActivityForResult(wrapperIntent, 1022);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and other request codes are ignored.
		if (requestCode == 1022 && resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			// The cursor is only opened, moved to its first row and closed; no column is read.
			Cursor cursor = this.getContentResolver().query(uri, null, null,
					null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				cursor.close();
			}
			play(uri.toString());

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Fullscreen is set on every configuration change, in both orientations.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			iv_play_max.setVisibility(View.GONE);
			iv_play_min.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = fl_play_view.getLayoutParams();
			// Swapping the creation-time size fills the screen: a 1080x1920 portrait measurement
			// gives a frame 1920 wide and 1080 high.
			lp.width = screenHeight;
			lp.height = screenWidth;
			fl_play_view.setLayoutParams(lp);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			iv_play_max.setVisibility(View.VISIBLE);
			iv_play_min.setVisibility(View.GONE);
			ViewGroup.LayoutParams lp = fl_play_view.getLayoutParams();
			lp.width = screenWidth;
			// Portrait restores full width with the 16:9 height from mediaViewSet.
			lp.height = playViewHeight;
			fl_play_view.setLayoutParams(lp);
		}
		super.onConfigurationChanged(newConfig);
	}
}
