package com.garbera.zxing.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.garbera.tech.R;
import com.zxing.camera.CameraManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫描二维码基类: 打开摄像头显示预览, 在后台线程中逐帧识别二维码.
 * 识别成功后停止扫描并调用 onDecode; 子类发送消息 110102 给 handler 可重新扫描.
 */
public abstract class ScanQRCodeBasekActivity extends Activity {

	/** 识别成功 */
	private static final int MSG_DECODE_SUCCEEDED = 110101;
	/** 重新扫描 */
	private static final int MSG_RESTART_SCAN = 110102;
	/** 显示预览画面 */
	private static final int MSG_PREVIEW_FRAME = 110103;
	/** 取帧间隔(毫秒) */
	private static final long FRAME_INTERVAL = 200;

	private ImageView preview_view;
	private boolean cameraOpened = false;
	private volatile boolean scanning = false;
	private Thread decodeThread;

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PREVIEW_FRAME:
				preview_view.setImageBitmap((Bitmap) msg.obj);
				break;
			case MSG_DECODE_SUCCEEDED:
				Object[] decoded = (Object[]) msg.obj;
				// 返回 true 表示结果已处理(离开扫描), 关闭摄像头; false 时保持预览, 等待重新扫描
				if (onDecode((Result) decoded[0], (Bitmap) decoded[1])) {
					closeCamera();
				}
				break;
			case MSG_RESTART_SCAN:
				openCamera();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_scan_qrcode);
		CameraManager.init(getApplication());
		preview_view = (ImageView) findViewById(R.id.preview_view);
		initial();
		initialValue();
	}

	/** 查找界面控件 */
	protected abstract void initial();

	/** 初始化数据 */
	protected abstract void initialValue();

	/**
	 * 识别到二维码
	 * @param obj      识别结果
	 * @param barcode  识别出二维码的画面
	 * @return true 结果已处理, 不再扫描; false 留在扫描页面
	 */
	protected abstract boolean onDecode(Result obj, Bitmap barcode);

	/**
	 * 摄像头打开失败
	 */
	protected void onError(Exception e) {
		e.printStackTrace();
		closeCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	private void openCamera() {
		if (!cameraOpened) {
			try {
				CameraManager.get().openDriver();
				cameraOpened = true;
			} catch (IOException e) {
				onError(e);
				return;
			}
		}
		startScan();
	}

	private void closeCamera() {
		stopScan();
		if (cameraOpened) {
			CameraManager.get().closeDriver();
			cameraOpened = false;
		}
	}

	private void startScan() {
		if (scanning) {
			return;
		}
		scanning = true;
		decodeThread = new Thread(decodeRunnable, "qrcode-decode");
		decodeThread.start();
	}

	private void stopScan() {
		scanning = false;
		if (decodeThread != null) {
			decodeThread.interrupt();
			decodeThread = null;
		}
	}

	/**
	 * 后台线程: 取预览画面并识别, 识别成功后结束
	 */
	private Runnable decodeRunnable = new Runnable() {
		@Override
		public void run() {
			// stopScan 中断本线程; 重新扫描时是新的线程
			while (scanning && !Thread.currentThread().isInterrupted()) {
				Bitmap frame = CameraManager.get().getNextFrame();
				if (frame != null && scanning && !Thread.currentThread().isInterrupted()) {
					handler.obtainMessage(MSG_PREVIEW_FRAME, frame).sendToTarget();
					Result result = decode(frame);
					if (result != null && scanning && !Thread.currentThread().isInterrupted()) {
						scanning = false;
						handler.obtainMessage(MSG_DECODE_SUCCEEDED, new Object[] { result, frame }).sendToTarget();
						return;
					}
				}
				try {
					Thread.sleep(FRAME_INTERVAL);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	};

	/**
	 * 识别画面中的二维码, 没有二维码时返回 null
	 */
	private Result decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		try {
			return new QRCodeReader().decode(binaryBitmap, hints);
		} catch (ReaderException e) {
			return null;
		}
	}
}
