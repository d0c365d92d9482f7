/*
 * Takes the text of each decoded QR code and picks one action for it by pattern, in this order:
 * device binding, quick pay, member follow, web address, or else a dialog that shows the raw text
 * for copying. A device code opens a popup. Either choice in it reads an IP and device id from the
 * text, sends an H000 command over TCP and shows a loading dialog until `receiver` gets the
 * binding result and moves on. A web address is handed to `service.postJsonall` on a worker
 * thread, and `handler` uses the reply to open the address in the system viewer or in
 * `WebViewActivity`. `onResume` registers the receiver and starts the scan-line animation, and
 * `onPause` unregisters the receiver.
 */
package com.garbera.zxing.qrcode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.control.DialogCommon;
import com.ralvetro.DBCommon;
import com.ralvetro.SharePreHelper;
import com.ralvetro.SharePreUser;
import com.google.zxing.Result;
import com.garbera.common.SweepPopupWindow;
import com.garbera.external.TelevisionDataActivity;
import com.garbera.external.service.FieldHolds;
import com.garbera.hairguide.HairSiftActivity;
import com.garbera.hairguide.PayQuicklyActivity;
import com.garbera.my.FocusUsersActivity;
import com.garbera.request.R_Fans;
import com.garbera.tcp.DebugLog;
import com.garbera.tcp.Pack;
import com.garbera.tcp.TcpCommand;
import com.garbera.tech.R;
import com.garbera.tech.WebViewActivity;
import com.umeng.analytics.MobclickAgent;
import com.zxing.camera.CameraManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanQRcodeActivity extends ScanQRCodeBasekActivity {

	private TextView tv_title;
	private String resultText;
	/**
	 * Bottom popup shown for device codes; `itemsOnClick` dismisses it before acting on the
	 * choice.
	 */
	private SweepPopupWindow menuWindow;// 自定义的弹出框类

	private AlertDialog dialog;
	private boolean isRejuest = false;
	private String ip1;
	private String dev_id;
	private String from;
	private FieldHolds Util;
	private CameraManager cm;
	private Dialog mDialog;
	private Matcher matcher;
	private SharePreUser user;
	private SharePreHelper sharePreHelper;
	private int timeoutMillis = 5000;
	private int responseCode = 0;

	@Override
	protected void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	protected void initialValue() {
		// Holds the stored "tcpIP", "Url", "michid", "H002" and "playing" values that the methods
		// below read and write.
		Util = new FieldHolds(ScanQRcodeActivity.this, "MeiQv");
		int value = R.string.title_scan_qr;
		tv_title.setText(value);
		from = getIntent().getStringExtra("F_Name");
		// When opened with F_Name "F_MovingPage" and an IP is already stored, scanning is skipped
		// and the screen goes straight to the big-screen page.
		if ("F_MovingPage".equals(from)) {
			// 已保存大屏IP时直接进入大屏
			if (!Util.getString("tcpIP", "").equals("")) {
				Intent intent = new Intent();
				intent.setClass(ScanQRcodeActivity.this,
						TelevisionDataActivity.class);
				startActivity(intent);
				finish();
			}
		}

	}

	@Override
	protected void onError(Exception ioe) {
		// Shown when the base class reports a camera error; confirming sets result code 10 and
		// finishes, and any key press while it is open finishes too.
		AlertDialog dialogb = new AlertDialog.Builder(ScanQRcodeActivity.this)
				.setTitle("权限被拒绝").setMessage("拍照权限被拒绝了,通过 设置 -> 应用 -> 示例应用 中设置允许拍照.")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(10);
						finish();
					}
				}).create();
		dialogb.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				finish();
				return true;
			}
		});
		dialogb.show();
		super.onError(ioe);
	}


	@Override
	protected boolean onDecode(Result obj, Bitmap barcode) {
		 // Kept in a field because the worker thread, `handler` and the popup listener all read it
		 // after this method returns.
		 resultText = obj.getText();
		 return analysString(resultText);
	}

	/**
	 * Needs company_id=, ip= and device_id= in that order, with any text around them; this is
	 * tested before the pay and member patterns, so it wins when a text matches more than one.
	 */
	private Pattern P_DeviceO1 = Pattern
			.compile(".*company_id=.*?ip=.*?device_id=.*?");
	private Pattern P_Pay = Pattern.compile(".*?mich_action=pay.*?");
	private Pattern P_UserInfo = Pattern.compile(".*?mich_action=member.*?");
	private Pattern patternUrlv = Pattern
			.compile("^(http://|https://).*?");
	private Pattern patternUrl = Pattern
			.compile("^(https?|http|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
	private Pattern patternweixin = Pattern
			.compile("^(https?|http|ftp|file)://weixin.qq.com.*?");

	/**
	 * Appended to on each web-address scan and never cleared.
	 */
	StringBuffer buffer = new StringBuffer();
	/**
	 * Popup choice, 0 or 1, which `receiver` reads to decide where to go after binding succeeds.
	 */
	private int items;

	private boolean analysString(String resultText) {
		// Empty text and device codes return false; every other text returns true once its action
		// has started.
		if(DBCommon.model().isNullOrEmpty(resultText)){
			return false;
		}
		matcher = P_DeviceO1.matcher(resultText);
		if (matcher.matches()) {
			menuWindow = new SweepPopupWindow(this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(findViewById(R.id.ll_scan_code),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			return false;
		}
		matcher = P_Pay.matcher(resultText);
		if (matcher.matches()) {
			pay(resultText);
			return true;
		}
		matcher = P_UserInfo.matcher(resultText);
		if (matcher.matches()) {
			fenshow(resultText);
			return true;
		}

		matcher = patternUrlv.matcher(resultText);
		if (matcher.matches()) {
			buffer.append(matcher.group());
			buffer.append("\r\n");
			wanshow(buffer.toString());
		} else {
			// Text that matches no pattern is put into an editable field so the user can copy it;
			// cancelling also closes the scanner.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater factory = LayoutInflater.from(this);// 提示信息
			final View textEntryView = factory.inflate(R.layout.t_dailogshow,
					null);
			builder.setTitle("请复制该地址");
			builder.setView(textEntryView);
			EditText userName = (EditText) textEntryView
					.findViewById(R.id.etUserName);
			userName.setText(resultText);
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
							finish();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();

		}
		return true;
	}

	private void handlerSendPic(String result_str) {
		int a, b, c = 0;
		ip1 = null;
		dev_id = null;
		if (!TextUtils.isEmpty(result_str)) {
			a = result_str.lastIndexOf("ip=");
			b = result_str.lastIndexOf("&device_id=");
			// Finds the first '&' after the device id; if there is none, c is -1, which is below b
			// + 11, so the id runs to the end of the text.
			c = result_str.indexOf("&", b + 1);
			if (a == -1) {
				toast("大屏没有连接WIFI");
				if (super.handler != null)
					super.handler.sendEmptyMessage(110102);
				return;
			}
			ip1 = result_str.substring(a + 3, b);
			DebugLog.i("ip1:" + ip1);
			Util.saveString("tcpIP", ip1);
			if (b != -1) {
				// 11 is the length of "&device_id=", so the id starts right after it ("ab" in the
				// example above).
				int startIndex = b + 11;
				if (c < b + 11) {
					c = result_str.length();
				}
				dev_id = result_str.substring(startIndex, c);
				DebugLog.i("dev_id:" + dev_id);
				saveP("dev_id1", dev_id);
			}
		}

		// Whatever the parse gave, the H000 command goes to ip1 and the loading dialog stays up
		// until `receiver` hides it.
		Pack pack = new Pack(loadP("user_id"), loadP("user_name"), null, null);
		TcpCommand.send("H000", pack, ip1, null);
		showLoadBar();
	}

	private void showLoadBar() {
		// One loading dialog is created lazily and reused on later binds.
		if(mDialog==null){
			 mDialog = DialogCommon.model().createLoadingDialog(this);
		}
		mDialog.show();
	}

	private void hideLoadBar() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	private void wanshow(String reuer) {
		try {
			// Any failure in starting the worker thread closes the scanner.
			Thread();
		} catch (Exception e) {
			finish();
		}

	}

	private String showint(String patternUrl) {
		// Opens the address inside the app and stores it under "Url"; `handler` calls this when
		// the server reply is empty.
		Util.saveString("Url", patternUrl);
		Intent intent = new Intent();
		intent.setClass(this, WebViewActivity.class);
		intent.putExtra("Url", patternUrl);
		startActivity(intent);
		finish();
		return from;
	}

	private void showIntent(String rebuffer) {

		Intent intent = new Intent();
		// Hands the address to the system VIEW action; `handler` calls this when the server reply
		// is not empty.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(rebuffer);
		intent.setData(content_url);
		startActivity(intent);
		finish();
	}

	private void fenshow(String reult) {
		try {
			String s = reult;
			// Example "...mich_action=member&id=42": the split gives "member" and "id=42", so the
			// id is "42" and is stored as "michid".
			String[] reide = s.split("mich_action=");
			String[] s1 = reide[1].split("&");
			String str = s1[1];
			String str1 = str;
			String[] reid = str1.split("=");
			// An id of "-1" asks for a rescan; missing parts throw an index exception, which is
			// caught below with the same message.
			if (reid[1].equals("-1")) {
				show("请重新扫二维码!", 3000);
				finish();
			} else {
				Util.saveString("michid", reid[1]);
				Intent intent = new Intent();
				intent.setClass(ScanQRcodeActivity.this,
						FocusUsersActivity.class);
				startActivity(intent);
				finish();
			}
		} catch (Exception e) {
			toast("请重新扫二维码!");
			finish();
		}
	}

	private void ControLevel(String str2) {

		try {
			System.out.println("-----扫描傻逼的数据----" + str2);
			String str = str2;
			dev_id = null;
			// 10 is the length of "device_id=", so the id runs from there to the next '&' or to
			// the end.
			int d = str.lastIndexOf("device_id=");
			if (d != -1) {
				int end = str.indexOf("&", d);
				dev_id = str.substring(d + 10, end == -1 ? str.length() : end);
			}
			String[] sq = str.split("ny_id=");
			String[] s1q = sq[1].split("&");
			String s = s1q[1];
			String[] s2 = s.split("=");
			System.out.println("---iiiii----" + s2[1]);
			Util.saveString("tcpIP", s2[1]);
			// Clears the stored "H002" and "playing" values before binding to the new screen.
			Util.saveString("H002", "");
			Util.saveString("playing", "");
			FocusCompany(s1q[0]);
			Pack p = new Pack(loadP("user_id"), loadP("user_name"), null, null);
			TcpCommand.send("H000", p, Util.getString("tcpIP", ""), null);
			showLoadBar();
		} catch (Exception e) {
			toast("请重新扫二维码!");
			finish();
		}
	}

	/**
	 * 关注公司
	 * 
	 * @param company_id
	 */
	public void FocusCompany(String company_id) {
		R_Fans request = new R_Fans(ScanQRcodeActivity.this);
		request.focusCompany(company_id);
	}

	// 快速支付二维码扫描
	private void pay(String result) {
		// Returns on the first "&"-separated part that ends in pay_id=<letters, digits or
		// underscores>; in "...mich_action=pay&pay_id=A1&x=2" that is "A1".
		String[] paras = result.split("&");

		if (paras != null && paras.length >= 1) {

			Pattern P_PayID = Pattern.compile(".*?pay_id=([\\d\\w]+)$");
			Matcher mid;
			String item;
			String orderID = "";
			for (int i = 0; i < paras.length; ++i) {
				item = paras[i];
				mid = P_PayID.matcher(item);
				if (mid != null && mid.find()) {
					orderID = mid.group(1);
					break;
				}
			}
			System.out.println("quickly pay order id:" + orderID);
			// No order id leaves the scanner open with a retry message.
			if (DBCommon.model().isNullOrEmpty(orderID)) {
				show("支付信息获取失败,请重新扫描", 2000);
				return;
			}

			Intent intent = new Intent();
			intent.setClass(this, PayQuicklyActivity.class);
			intent.putExtra("order_num", orderID);
			startActivity(intent);
			finish();
		} else
			show("支付信息获取失败,请重新扫描", 2000);
	}

	private void Thread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread; the reply, possibly null, reaches `handler` on the main
				// thread.
				String redces = service.postJsonall(resultText);
				Message message = Message.obtain();
				message.obj = redces;
				handler.sendMessage(message);
			}

		}).start();

	}

	/**
	 * This field hides the base class's `handler`, so code here that needs the base one writes
	 * `super.handler`.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A null reply only toasts the scanned text.
			if ((msg==null||msg.obj==null)&&resultText!=null) {
				toast(resultText);
				return;
			}
			// A non-empty reply opens the address with the system viewer, and an empty one opens
			// it in the app.
			if (!"".equals(msg.obj.toString())) {
				showIntent(resultText);
			} else if ("".equals(msg.obj.toString())
					|| msg.obj.toString().equals(null)) {
				showint(resultText);
			}
		}
	};

	private void show(String a, int time) {
		Toast.makeText(this, a, time).show();

	}

	public void btn_return_click(View v) {
		backToMainActivity();
	}

	private void backToMainActivity() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private static final int START_ANIM = 1;
	private static final int STOP_ANIM = 2;

	/**
	 * Sizes the scan line to the camera framing rectangle, places it at the rectangle's top-left
	 * corner and starts its animation.
	 */
	private Handler animHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			cm = CameraManager.get();
			if (cm != null) {
				try {
					// 动态设置扫描线的高度
					Rect frame = cm.getFramingRect1();
					View scanLineView = findViewById(R.id.capture_scan_line);
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) scanLineView
							.getLayoutParams();
					if (lp == null) {
						lp = new FrameLayout.LayoutParams(frame.width(),
								frame.height());
					}
					lp.width = frame.width();
					lp.height = frame.height();
					lp.setMargins(frame.left, frame.top, 0, 0);
					scanLineView.setLayoutParams(lp);
					startSaoAnimation(scanLineView);
				} catch (Exception e) {
					e.printStackTrace();
					// If the camera is not ready and the frame lookup throws, it tries again every
					// CHECL_INTERVAL ms until it succeeds; a null CameraManager ends the retries.
					animHandler.sendEmptyMessageDelayed(START_ANIM,
							CHECL_INTERVAL);
				}
			}
		}
	};
	private static final int CHECL_INTERVAL = 20;

	public void startSaoAnimation(View mQrLineView) {// 開始掃描二維碼顯示的動畫
		if (mQrLineView != null) {
			// Scales only the height from 0 to 1 around the top edge, so the line grows downward
			// over 2000 ms and then starts again.
			ScaleAnimation mAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f,
					1.0f);
			// 動畫重複次數
			mAnimation.setRepeatCount(Animation.INFINITE);
			// 動畫重複模式
			mAnimation.setRepeatMode(Animation.RESTART);
			// 動畫是勻速的
			mAnimation.setInterpolator(new LinearInterpolator());
			mAnimation.setDuration(2000);
			mQrLineView.startAnimation(mAnimation);
		}
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup closes before the choice is handled; choice 0 also follows the company,
			// and both send H000.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.take_photo:
				items = 0;
				ControLevel(resultText);
				break;
			case R.id.pick_photo:// 解析IP和设备ID并发送绑定命令
				items = 1;
				handlerSendPic(resultText);
				break;
			default:
				break;
			}
		}

	};
	private boolean isF = true;
	/**
	 * 处理大屏绑定结果
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, android.content.Intent intent) {
			// A negative code means binding failed: the stored IP and device id are cleared so a
			// later visit does not skip scanning.
			int code = intent.getIntExtra("code", -1);
			String rec = intent.getStringExtra("rec");
			hideLoadBar();
			if (code < 0) {
				toast(rec);
				Util.saveString("tcpIP", "");
				saveP("devID", "");
				// One failure dialog is built and reused, and its message is replaced on each
				// failure; confirming sends a message to the base class's handler.
				if (dialog == null)
					dialog = new AlertDialog.Builder(ScanQRcodeActivity.this)
							.setMessage(rec)
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											ScanQRcodeActivity.super.handler.sendEmptyMessage(110102);
										}
									}).create();
				dialog.setMessage(rec);
				dialog.show();
			} else if (code == 1) {
				// Only a reply that starts with H000 counts as a bind; any other code-1 reply
				// leaves the loading dialog hidden and the scanner open.
				if (rec.startsWith("H000")) {
					toast("绑定成功");
					saveP("devID", dev_id);
					Intent intentHEART = new Intent("com.mich.tech.heartBeat");
					sendBroadcast(intentHEART);
					if (items == 1) {
						Intent intent2 = new Intent();
						intent2.setClass(ScanQRcodeActivity.this,
								HairSiftActivity.class);
						startActivity(intent2);
					}
					// `isF` makes sure this jump to the big-screen page happens only once, and
					// only when the screen was opened with "fromIndex".
					if(items == 0&&isF&&getIntent().hasExtra("fromIndex")){
						isF = false;
						Intent intent2 = new Intent();
						intent2.setClass(ScanQRcodeActivity.this,
								TelevisionDataActivity.class);
						startActivity(intent2);
					}
					finish();
				}
			}
		};
	};

	private void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private String loadP(String key) {
		if (sharePreHelper == null) {
			sharePreHelper = new SharePreHelper(this);
		}
		// Returns null when the key has never been saved.
		String rec = sharePreHelper.getString(key, null);
		return rec;
	}

	private void saveP(String key, String value) {
		if (sharePreHelper == null)
			sharePreHelper = new SharePreHelper(this);
		sharePreHelper.putString(key, value);
	}

	private void clearP(String key) {
		if (sharePreHelper == null)
			sharePreHelper = new SharePreHelper(this);
		sharePreHelper.putString(key, "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Bind results are only received between `onResume` and `onPause`, which must stay paired
		// with this registration.
		registerReceiver(receiver, TcpCommand.intentFilter);
		// 延迟50ms启动扫描线动画，等待相机初始化
		animHandler.sendEmptyMessageDelayed(START_ANIM, 50);
		umengAgentResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
		umengAgentPause();
	}

	/**
	 * 友盟页面统计开始
	 **/
	public void umengAgentResume() {
		// 统计时长
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void umengAgentPause() {
		// 统计时长
		MobclickAgent.onPageEnd(this.getClass().getName()); // 统计页面
		MobclickAgent.onPause(this); // 统计时长
	}

}
