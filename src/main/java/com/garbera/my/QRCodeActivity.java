/*
 * Shows the signed-in user's name from SharePreUser and a QR code of a link made of a fixed prefix
 * plus the user's ID. createQRCode turns any text into a square black-and-white bitmap, and
 * MyOrderQRCodeActivity in the same package uses it too.
 */
package com.garbera.my;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetro.SharePreUser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.garbera.base.BaseActivity;
import com.garbera.entityjson.UserInfo;
import com.garbera.tech.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的二维码: 好友扫描后可以关注我 (扫描页面按 mich_action=member 处理, user_id 为用户ID)
 */
public class QRCodeActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_name;
	private ImageView code_img;

	/**
	 * The user ID is appended right after user_id=, so the prefix must keep ending with that
	 * parameter.
	 */
	private String qrUrl = "http://v2.app.example/index.php/webview/member?mich_action=member&user_id=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_qrcode);
		initial();
		initialValue();
	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		code_img = (ImageView) findViewById(R.id.code_img);
	}

	private void initialValue() {
		tv_title.setText("我的二维码");
		UserInfo user = new SharePreUser(this).getUserInfo();
		tv_name.setText(user.UserName);
		int size = getResources().getDisplayMetrics().widthPixels * 2 / 3;
		try {
			code_img.setImageBitmap(createQRCode(qrUrl + user.UserID, size));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成二维码图片
	 * @param text  二维码内容
	 * @param size  图片边长(像素)
	 */
	static Bitmap createQRCode(String text, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// The UTF-8 hint lets non-ASCII text be encoded, and MARGIN 1 keeps a one-module quiet
		// border instead of the encoder's wider default.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		// Width and height are read back from the matrix rather than taken from size, because the
		// encoder may return a larger matrix when size is too small for the code.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index: pixel (x, y) sits at y * width + x, e.g. x=3, y=2 in a 720-wide
				// matrix is 1443.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
