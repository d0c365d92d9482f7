/*
 * Shows a coupon number as text and as a QR code drawn by QRCodeActivity.createQRCode, sized to
 * two thirds of the screen width. The number comes from the intent extra coupon_num.
 */
package com.garbera.my;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.garbera.base.BaseActivity;
import com.garbera.tech.R;

/**
 * 购物券二维码: 到店消费时出示, 参数 coupon_num 为购物券号
 */
public class MyOrderQRCodeActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_coupon_num;
	private ImageView code_img;
	private String coupon_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_my_order_qrcode);
		initial();
		initialValue();
	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_coupon_num = (TextView) findViewById(R.id.tv_coupon_num);
		code_img = (ImageView) findViewById(R.id.code_img);
	}

	private void initialValue() {
		tv_title.setText("购物券二维码");
		coupon_num = getIntent().getStringExtra("coupon_num");
		tv_coupon_num.setText(coupon_num);
		// Integer math, e.g. a 1080-pixel-wide screen gives 1080 * 2 / 3 = 720.
		int size = getResources().getDisplayMetrics().widthPixels * 2 / 3;
		try {
			code_img.setImageBitmap(QRCodeActivity.createQRCode(coupon_num, size));
		} catch (WriterException e) {
			// If encoding fails, the image stays empty and only the stack trace is printed.
			e.printStackTrace();
		}
	}
}
