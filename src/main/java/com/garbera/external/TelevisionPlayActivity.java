/*
 * Remote-control screen for playback on a device reached over TCP: each button, swipe and volume
 * change builds a Pack from stored user_id and user_name and sends a command code through
 * TcpCommand to the address stored as tcpIP. On creation it either starts the item passed in the
 * intent extras with H002 or, when the playNew flag is false, restores the current item from
 * stored values, and then sends H010. A receiver registered in onResume and removed in onPause
 * updates the play icon, gives up control on a loss notice, and mirrors H010 volume replies into
 * the checkbox and seek bar. Leaving the foreground finishes the activity.
 */
package com.garbera.external;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.control.VerticalSeekBar;
import com.ralvetro.SharePreHelper;
import com.garbera.base.BaseActivity;
import com.garbera.external.service.FieldHolds;
import com.garbera.external.service.GestureListener;
import com.garbera.tcp.Pack;
import com.garbera.tcp.TcpCommand;
import com.garbera.tech.R;

import dalvik.system.VMReleaseHead;

import org.json.JSONException;
import org.json.JSONObject;

public class TelevisionPlayActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_return; // 返回
	private Button btn_gestures; // 手势

	private TextView tv_name;
	private TextView tv_names; // 视频名字
	private Button btn_play; // 播放、暂停按钮
	private Button btn_fastforrward; // 快进
	private CheckBox cb_sound;
	private SeekBar sb_sound_value;
	/**
	 * Last volume level parsed from an H010 reply; rechecking the sound box moves the bar back to
	 * it, and dragging the bar does not change it.
	 */
	private int cur_volume = 0;

	private String ad_name;
	/**
	 * Local play/pause state that only the play button toggles; it starts false and is never set
	 * from device replies.
	 */
	private boolean play = false;
	private SharePreHelper sharePreHelper;
	private Pack basePack;
	private RelativeLayout playbid;
	private String ad_local_path, ad_exp;
	private boolean formMsg;
	private Button btn_stop_paly;
	private FieldHolds Util;
	private ServiceBroadcastReceiver receiver = null;// 注册广播接收

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_television_play);
		VMReleaseHead.release();
		Util = new FieldHolds(TelevisionPlayActivity.this, "MeiQv");
		// Precondition: the launching intent carries extras holding these three keys.
		Bundle b = this.getIntent().getExtras();
		ad_local_path = b.getString("ad_local_path");
		ad_name = b.getString("ad_name");
		ad_exp = b.getString("ad_exp");
		RelativeLayout re_ss = (RelativeLayout) findViewById(R.id.rl_shousi);
		re_ss.setLongClickable(true);
		re_ss.setOnTouchListener(new MyGestureListener(this));

		// playNew defaults to true, so when no flag is stored the passed item is started with
		// H002; otherwise the extras are replaced by the stored ad_local_path, ad_exp and playing
		// values, and no start command is sent.
		boolean playNew = Util.getBoolean("playNew", true);
		if (playNew) {
			Pack pack = new Pack(loadP("user_id"), loadP("user_name"),
					ad_local_path, null);
			TcpCommand.send("H002", pack, Util.getString("tcpIP", ""), null);
		} else {
			ad_local_path = Util.getString("ad_local_path", "");
			ad_exp = Util.getString("ad_exp", "");
			ad_name = Util.getString("playing", "");
		}

		tv_names = (TextView) findViewById(R.id.tv_television_name);
		tv_names.setText(ad_name);

		playbid = (RelativeLayout) findViewById(R.id.playbid);
		playbid.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.television_playbj));
		tv_name = (TextView) findViewById(R.id.tv_television_name);

		btn_gestures = (Button) findViewById(R.id.btn_television_gestures);
		btn_gestures.setOnClickListener(this);
		btn_return = (Button) findViewById(R.id.btn_television_return);
		btn_return.setOnClickListener(this);
		btn_play = (Button) findViewById(R.id.btn_television_play);
		// Starts on television_play3, the same icon shown whenever play is false.
		btn_play.setBackgroundResource(R.drawable.television_play3);
		btn_play.setOnClickListener(this);

		btn_stop_paly = (Button) findViewById(R.id.btn_stop_paly);
		btn_stop_paly.setOnClickListener(this);

		btn_fastforrward = (Button) findViewById(R.id.btn_television_fastforrward);
		btn_fastforrward.setOnClickListener(this);

		fl_add = findViewById(R.id.fl_add);
		fl_reduce = findViewById(R.id.fl_reduce);
		sb_sound_value = (SeekBar) findViewById(R.id.sb_sound_value);
		// Volume levels run 0 to 16; SeekBar clamps any progress set above the max.
		sb_sound_value.setMax(16);
		cb_sound = (CheckBox) findViewById(R.id.cb_sound);
		// Shared pack with no path or volume, reused by this first H010 send and by H008, H009 and
		// H011.
		basePack = new Pack(loadP("user_id"), loadP("user_name"), null, null);
		// Sent without a volume level; a received string beginning with H010 is parsed by the
		// receiver below, which sets the box and bar.
		TcpCommand.send("H010", basePack, Util.getString("tcpIP", ""), null);
		// The step buttons send H008 and H009 only; they change neither the bar nor cur_volume
		// themselves.
		fl_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TcpCommand.send("H008", basePack, Util.getString("tcpIP", ""),
						null);
			}

		});
		fl_reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TcpCommand.send("H009", basePack, Util.getString("tcpIP", ""),
						null);
			}
		});
		VerticalSeekBar verticalSeekBar = (VerticalSeekBar) sb_sound_value;
		verticalSeekBar.setSeekBarListenter(new VerticalSeekBar.MySeekBarListenter() {
			public void onUserChangeValue(SeekBar seekBar, int progress) {

			}

			// When a drag ends, the chosen progress is sent with H010 as volumeLevel: for example,
			// progress 7 sends "7" and leaves the box checked, while progress 0 unchecks it.
			public void onDragStop(SeekBar seekBar) {
				boolean isPlayOn = false;
				Log.i("TestActivity", "TrackingTouch====STOP"
						+ "==========Progress:" + seekBar.getProgress());
				int current_volume = seekBar.getProgress();
				Pack pack = new Pack(loadP("user_id"), loadP("user_name"),
						null, null);
				pack.setVolumeLevel("" + current_volume);
				TcpCommand.send("H010", pack, Util.getString("tcpIP", ""), null);
				isPlayOn = current_volume == 0;
				// The box's listener is detached while it is set, because cb_listener would
				// otherwise send H011 and move the bar to cur_volume or 0, undoing the drag.
				cb_sound.setOnCheckedChangeListener(null);
				cb_sound.setChecked((!isPlayOn));
				cb_sound.setOnCheckedChangeListener(cb_listener);
			}

			public void onDragStart(SeekBar seekBar) {
			}

		});
		sb_sound_value.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			boolean isTrack;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isTrack = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isTrack = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});
		cb_sound.setOnCheckedChangeListener(cb_listener);
	}

	/**
	 * A manual toggle moves the bar to cur_volume when checked or to 0 when unchecked, then sends
	 * H011 with no level in either case.
	 */
	CompoundButton.OnCheckedChangeListener cb_listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				sb_sound_value.setProgress(cur_volume);
			} else {
				sb_sound_value.setProgress(0);
			}
			TcpCommand.send("H011", basePack, Util.getString("tcpIP", ""), null);
		}
	};
	private View fl_add;
	private View fl_reduce;

	/**
	 * Called from each onResume and undone in onPause, so every registration is paired with one
	 * removal.
	 */
	private void regBroadcastReceiver() {
		receiver = new ServiceBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.figo.canal.HomePage.Activity.TelevisionPlayActivity_BF");
		filter.addAction("cn.figo.canal.HomePage.Activity.TelevisionPlayActivity_ZT");
		filter.addAction("com.garbera.tcp.rec");
		// From API 33, a receiver registered at runtime must declare whether it is exported; this
		// one is kept private to the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	// 广播接收者
	private class ServiceBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"cn.figo.canal.HomePage.Activity.TelevisionPlayActivity_BF")) {
				// Resets the icon to the one shown while play is false, without changing the play
				// flag.
				btn_play.setBackgroundResource(R.drawable.television_play3);
			} else if (intent
					.getAction()
					.equals("cn.figo.canal.HomePage.Activity.TelevisionPlayActivity_ZT")) {
				FieldHolds mFieldHolds = new FieldHolds(
						TelevisionPlayActivity.this, "MeiQv");
				// Clearing tcpIP makes every later send read an empty address; the dialog's
				// confirm button closes the screen.
				mFieldHolds.saveString("tcpIP", "");
				AlertDialog alert = new AlertDialog.Builder(
						TelevisionPlayActivity.this)
						.setMessage("已经失去控制权,请重新获取才能再控制")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										TelevisionPlayActivity.this.finish();
									}
								}).create();
				alert.show();
				btn_play.setBackgroundResource(R.drawable.television_play2);
			} else if (intent.getAction().equals("com.garbera.tcp.rec")) {
				String rec = intent.getStringExtra("rec");
				if (rec != null && rec.startsWith("H010")) {
					try {
						// Strips the four-character command code: rec H010{"volumeLevel":5} gives
						// cur_volume 5, a checked box and progress 5. Without the key, optInt
						// yields 0 and optString yields an empty string, so cur_volume becomes 0
						// while the views stay as they were.
						String data = rec.substring(4, rec.length());
						JSONObject json = new JSONObject(data);
						cur_volume = json.optInt("volumeLevel", 0);
						formMsg = true;
						if (!TextUtils.isEmpty(json.optString("volumeLevel"))) {
							boolean isPlayOn = cur_volume == 0;
							// Detached as in onDragStop, so mirroring the reply does not send
							// H011.
							cb_sound.setOnCheckedChangeListener(null);
							cb_sound.setChecked((!isPlayOn));
							cb_sound.setOnCheckedChangeListener(cb_listener);
							sb_sound_value.setProgress(cur_volume);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		regBroadcastReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Return sends H004 and fast-forward sends H003, the same codes as the left and right
		// swipes below.
		switch (v.getId()) {
		// 控制_返回
		case R.id.btn_television_return:
			Pack pack2 = new Pack(loadP("user_id"), loadP("user_name"),
					ad_local_path, null);
			TcpCommand.send("H004", pack2, Util.getString("tcpIP", ""), null);
			break;
		// 控制_播放_暂停
		case R.id.btn_television_play:
			Pack pack3 = new Pack(loadP("user_id"), loadP("user_name"),
					ad_local_path, null);
			// H002 is sent on every press, and then the local flag and icon flip: after a press
			// from false the icon is play2, and after a press from true it is play3.
			TcpCommand.send("H002", pack3, Util.getString("tcpIP", ""), null);
			if (play) {
				play = false;
				btn_play.setBackgroundResource(R.drawable.television_play3);
			} else if (play == false) {
				play = true;
				btn_play.setBackgroundResource(R.drawable.television_play2);
			}
			break;
		// 控制_快进
		case R.id.btn_television_fastforrward:
			Pack pack = new Pack(loadP("user_id"), loadP("user_name"),
					ad_local_path, null);
			TcpCommand.send("H003", pack, Util.getString("tcpIP", ""), null);
			break;
		case R.id.btn_stop_paly:
			// Clears the stored current item and H002 entry before sending H006 and closing the
			// screen.
			Util.saveString("playing", "");
			Util.saveString("H002", "");
			Pack pack4 = new Pack(loadP("user_id"), loadP("user_name"),
					ad_local_path, null);
			TcpCommand.send("H006", pack4, Util.getString("tcpIP", ""), null);
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(TelevisionPlayActivity.this, "退出播放视频.", 0).show();
			play = true;
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void btn_return_click(View v) {
		backToMainActivity();
	}

	private void backToMainActivity() {
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without sending any command.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes the receiver registered in onResume; the finish that follows ends the activity
		// every time it is paused.
		unregisterReceiver(receiver);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	/**
	 * Handles swipes over the rl_shousi area: left sends H004 and right sends H003, each with the
	 * current ad_local_path, then returns whatever GestureListener returns.
	 */
	private class MyGestureListener extends GestureListener {
		private Context context;

		public MyGestureListener(Context context) {
			super(context);
			this.context = context;

		}

		@Override
		public boolean left() {
			System.out.println("向左滑");
			Pack pack = new Pack(loadP("user_id"), loadP("user_name"),
					ad_local_path, null);
			TcpCommand.send("H004", pack, Util.getString("tcpIP", ""), null);
			return super.left();
		}

		@Override
		public boolean right() {
			System.out.println("向右滑");
			Log.e("test", "向右滑");
			Pack pack = new Pack(loadP("user_id"), loadP("user_name"),
					ad_local_path, null);
			TcpCommand.send("H003", pack, Util.getString("tcpIP", ""), null);
			return super.right();
		}
	}

	/**
	 * Creates the preference helper on first use; a missing key yields null, which is then passed
	 * into the Pack.
	 */
	private String loadP(String name) {
		if (sharePreHelper == null) {
			sharePreHelper = new SharePreHelper(this);
		}
		return sharePreHelper.getString(name, null);
	}

	private void saveP(String key, String value) {
		if (sharePreHelper == null) {
			sharePreHelper = new SharePreHelper(this);
		}
		sharePreHelper.putString(key, value);
	}
}
