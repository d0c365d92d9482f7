/*
 * Shows one message's title, date, sender name, text and images, rebuilt from the JSON string in
 * the "MessageJson" extra. initial finds the title view, then initialValue wraps the window in a
 * ViewE helper, parses the extra into an E_MyMessage and fills the views through showOrderInfo.
 * onDestroy disposes the helper.
 */
package com.garbera.my;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.control.ScaleImageView;
import com.ralvetro.DBCommon;
import com.ralvetro.ImageLoadHelper;
import com.ralvetro.ViewE;
import com.garbera.base.BaseFragmentActivity;
import com.garbera.entityjson.E_MyMessage;
import com.garbera.tech.R;

/**
 * 消息详情
 */
public class MyMessageDetailActivity extends BaseFragmentActivity{

	/** title */
	private TextView tv_title;

	/** data */
	private int CouponID;
	private String MessageJson = "";
	private E_MyMessage EMessage;
	private ViewE Eview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_my_message_details);

		// view
		initial();

		// value
		initialValue();
	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	private void initialValue() {
		Eview = new ViewE(getWindow());
		// title
		tv_title.setText(R.string.title_my_message_detail);

		MessageJson = getIntent().getStringExtra("MessageJson");
		// The detail screen gets no other data than this JSON, so every field shown comes from
		// this parse.
		EMessage = new E_MyMessage(MessageJson);
		showOrderInfo();
	}

	// 展示消息
	private void showOrderInfo() {
		if (EMessage != null) {
			Eview.setText(R.id.tv_m_title, EMessage.title);
			// Messtime is shown as year, month and day only, with no time part.
			Eview.setText(R.id.tv_time, DBCommon.model().dateToString(EMessage.Messtime, "yyyy-MM-dd"));
			Eview.setText(R.id.tv_user_name, EMessage.user_name);
			Eview.setText(R.id.tv_context, EMessage.content);
			if (!DBCommon.model().isNullOrEmpty(EMessage.image)) {
				LinearLayout ll_images = (LinearLayout) Eview.get(R.id.ll_images);
				// image holds comma-separated addresses; each gets its own ScaleImageView added to
				// ll_images in list order.
				String[] imgs = EMessage.image.split(",");
				if(imgs!=null && imgs.length>0){
					for (int i = 0; i < imgs.length; i++) {
						String imgItem=imgs[i];
						ScaleImageView iv = new ScaleImageView(this);
						// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height
						// taken from the content.
						iv.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
						ll_images.addView(iv);
						loadImage(imgItem, iv);
					}
				}
			}
		}
	}
	
	private void loadImage(String imgurl,ImageView view){
		ImageLoadHelper.displayImage(imgurl, view);
	}

	public void btn_return_click(View v) {
		backToMainActivity();
	}

	public void showMsg(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 返回
	 */
	private void backToMainActivity() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Eview is created in initialValue, so this relies on onCreate having run to the end.
		Eview.dispose();
	}

	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
