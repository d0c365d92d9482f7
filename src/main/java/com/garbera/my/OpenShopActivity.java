/*
 * Collects shop-opening details: two image slots filled from the camera or the gallery, plus three
 * text fields. Tapping a slot records which slot in num, then opens a popup whose buttons launch a
 * capture (request 2) or a pick (request 1). onActivityResult sends either image to the system
 * crop screen (request 3). The cropped bitmap that comes back is shown in the slot that num names
 * and is written to FileCache. The title-bar action only shows a notice.
 */
package com.garbera.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbera.base.BaseActivity;
import com.garbera.common.FileCache;
import com.garbera.common.ImageLoader;
import com.garbera.common.SelectPopupWindow;
import com.garbera.tech.R;

import java.io.File;

/**
 * 我要开店
 * 
 */
public class OpenShopActivity extends BaseActivity {
	private ImageView Idnum, hlphotos;
	private TextView tv_title, iv_title_rigth;
	private EditText handname;
	private EditText handnum;
	private EditText idcare;
	/**
	 * Which image slot the next cropped photo goes to: 1 for Idnum, 2 for hlphotos, 0 before any
	 * tap.
	 */
	private int num = 0;

	private SelectPopupWindow menuWindow;
	/**
	 * Static, so the last cropped bitmap outlives this activity instance; each crop overwrites it,
	 * whichever slot it filled.
	 */
	public static Bitmap myBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_my_openshops);

		findview();
		setdate();
		setLinenet();
	}

	private void setdate() {
		new ImageLoader(this);

		if (num == 2) {
			Idnum.setImageBitmap(myBitmap);
		}
		if (num == 1) {
			hlphotos.setImageBitmap(myBitmap);
		}

	}

	private void setLinenet() {
		hlphotos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Set before the popup opens, because the photo arrives in later result callbacks
				// that read num to pick the slot.
				num = 2;

				menuWindow = new SelectPopupWindow(OpenShopActivity.this,
						itemsOnClick);

				menuWindow.showAtLocation(
						OpenShopActivity.this.findViewById(R.id.hlphotos),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			}
		});
		Idnum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				num = 1;

				menuWindow = new SelectPopupWindow(OpenShopActivity.this,
						itemsOnClick);

				menuWindow.showAtLocation(
						OpenShopActivity.this.findViewById(R.id.Idnum),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			}
		});
		handnum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		iv_title_rigth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				handname.getText();
				handnum.getText();
				idcare.getText();
				hlphotos.getBackground();
				Idnum.getBackground();

				showmessage("敬请期待");

			}
		});

	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissed before acting, so the popup is gone when the camera or gallery screen
			// takes over.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:

				takephoto();
				break;
			case R.id.btn_pick_photo:
				pickphoto();
				break;
			default:
				break;
			}

		}

	};

	private void takephoto() {
		Intent takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo is written to a fixed file on external storage, so each capture replaces the
		// previous one, and the camera result carries no image to read.
		takephoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), "myshows.jpg")));

		startActivityForResult(takephoto, 2);
	}

	private void pickphoto() {
		Intent pickphoto = new Intent(Intent.ACTION_PICK, null);
		pickphoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(pickphoto, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes chain: 1 and 2 each feed startPhotoZoom, whose result comes back as 3.
		switch (requestCode) {
		case 1:
			// A cancelled pick gives null data, so nothing follows.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/myshows.jpg");
			// Success is judged by resultCode alone, and the image is read back from the file that
			// takephoto named.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// Because startPhotoZoom sets return-data, the crop screen puts the bitmap in the
			// extras under "data".
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);
			// For num 1 the bitmap goes to Idnum with cache key "aa.jpg"; for 2, to hlphotos with
			// "bb.jpg"; for any other value it is dropped.
			if (num == 1) {
				Idnum.setImageBitmap(photo);
				myBitmap = photo;
				new FileCache(this).put("aa" + ".jpg", photo);
			}
			if (num == 2) {
				hlphotos.setImageBitmap(photo);
				myBitmap = photo;
				new FileCache(this).put("bb" + ".jpg", photo);
			}

		}
	}

	/**
	 * Asks the system crop screen for a square 1:1 crop scaled to 150 by 150 pixels and returned
	 * inside the result Intent rather than to a file; the answer arrives as request 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private void findview() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title_rigth = (TextView) findViewById(R.id.iv_title_rigth);
		tv_title.setText("我要开店");
		Idnum = (ImageView) findViewById(R.id.Idnum);
		hlphotos = (ImageView) findViewById(R.id.hlphotos);

		handname = (EditText) findViewById(R.id.handname);
		handnum = (EditText) findViewById(R.id.handnum);
		idcare = (EditText) findViewById(R.id.idcare);

	}

	private void showmessage(String num) {
		Toast.makeText(OpenShopActivity.this, num, Toast.LENGTH_LONG).show();
	}

	@Override
	public void btn_return_click(View v) {
		backToMainActivity();

	}

	private void backToMainActivity() {
		finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean handled;
		// Back closes this screen and returns true, so the default back handling does not also
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;

	};

}
