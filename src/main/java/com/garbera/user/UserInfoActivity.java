/*
 * Shows the logged-in member's avatar and name from member detail text stored through
 * SharePreUser, and routes taps to the password, QR code, binding and avatar viewer screens.
 * Changing the avatar is a chain of activity results: the popup chooses camera (request 2) or
 * gallery (request 1), either source is sent to a crop activity (request 3), and the cropped
 * bitmap is shown and written to a file cache. Each time the activity resumes it checks the login
 * state, opens the login screen and closes itself if no member is logged in.
 */
package com.garbera.user;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetro.ImageLoadHelper;
import com.ralvetro.SharePreUser;
import com.garbera.base.BaseActivity;
import com.garbera.common.FileCache;
import com.garbera.common.SelectPopupWindow;
import com.garbera.entityjson.E_Member;
import com.garbera.entityjson.UserInfo;
import com.garbera.my.BindingActivity;
import com.garbera.my.MyHeadImgActivity;
import com.garbera.my.PasswordActivity;
import com.garbera.my.QRCodeActivity;
import com.garbera.request.R_Member;
import com.garbera.tech.R;

import java.io.File;

public class UserInfoActivity extends BaseActivity implements OnClickListener {
	private TextView tv_title;
	private Button btn_login_out;
	RelativeLayout img_me_pwd;
	RelativeLayout img_tel;
	RelativeLayout me_qrcode;// 我的二维码

	private ImageButton ib = null;
	private ImageView iv = null;
	private ImageView iv_hp_me;
	private SharePreUser shareUser;
	private TextView tv_me_name;
	LinearLayout me_img_select;

	private String me_name;

	private R_Member rMember;
	UserInfo info;

	String str;
	private String iv_hp;

	private SelectPopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_user_info);
		initial();
		initialValue();

	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_tel = (RelativeLayout) findViewById(R.id.img_me_tel);
		btn_login_out = (Button) findViewById(R.id.btn_login_out);
		iv_hp_me = (ImageView) findViewById(R.id.iv_hp_me);
		tv_me_name = (TextView) findViewById(R.id.tv_me_name);
		me_img_select = (LinearLayout) findViewById(R.id.me_img_select);
		img_me_pwd = (RelativeLayout) findViewById(R.id.img_me_pwd);
		me_qrcode = (RelativeLayout) findViewById(R.id.me_qrcode);
	}

	private void initialValue() {
		shareUser = new SharePreUser(this);
		tv_title.setText(R.string.user_info);
		img_tel.setOnClickListener(this);

		iv_hp_me.setOnClickListener(this);
		me_img_select.setOnClickListener(this);
		img_me_pwd.setOnClickListener(this);
		me_qrcode.setOnClickListener(this);
		// Initial local data
		E_Member mEntity = new E_Member(shareUser.getMemberDetailText());
		loadImage(mEntity.head_pic, iv_hp_me);
		tv_me_name.setText(mEntity.user_name);

	}

	private void loadImage(String url, ImageView imageview) {
		ImageLoadHelper.displayRoundAvatar(url, imageview);
	}

	// implement method
	public void onClick(View v) {
		// Rebuilt on every click so each branch sees whatever member text is currently stored.
		E_Member mEntity = new E_Member(shareUser.getMemberDetailText());
		switch (v.getId()) {
		case R.id.tv_title_right_tv:
			Intent it = new Intent(UserInfoActivity.this,
					RegisterSendCodeActivity.class);
			startActivity(it);
			break;
		case R.id.iv_hp_me:
			// A null or empty head_pic means the default avatar is showing, so there is nothing to
			// open in the viewer.
			if (mEntity.head_pic == null || "".equals(mEntity.head_pic)) {
				Toast.makeText(UserInfoActivity.this, "头像为默认图，请先上传图片...",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent ivhp_it = new Intent(UserInfoActivity.this,
						MyHeadImgActivity.class);
				startActivity(ivhp_it);
			}

			break;
		case R.id.me_img_select:
			// A new popup is created on each tap; this also sets menuWindow, which itemsOnClick
			// dismisses later.
			menuWindow = new SelectPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation(findViewById(R.id.iv_hp_me),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.img_me_pwd:// 修改密码
			Intent pwd_it = new Intent(UserInfoActivity.this,
					PasswordActivity.class);
			startActivity(pwd_it);
			break;
		case R.id.me_qrcode:
			Intent code_it = new Intent(UserInfoActivity.this,
					QRCodeActivity.class);
			startActivity(code_it);
			break;
		case R.id.img_me_tel:
			Intent bind_it = new Intent(UserInfoActivity.this,
					BindingActivity.class);
			startActivity(bind_it);
			break;
		}
	}

	/**
	 * Re-enables the logout button.
	 */
	public void loginFinish() {
		btn_login_out.setEnabled(true);
	}

	/**
	 * Clears the stored login, shows a toast, then closes this screen.
	 */
	public void loginOut() {
		shareUser.loginOut();
		showMsg("已注销登录!");
		backToMainActivity();
	}

	/**
	 * Takes a View so it matches the signature used for layout click handlers.
	 */
	public void login_out_click(View v) {
		loginOut();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so a logged-out user never stays on this
		// screen; the login screen is started before finish.
		if (!checLogin()) {
			finish();
		}
	}

	private boolean checLogin() {
		boolean isLogin = shareUser.isLogin();
		if (!isLogin) {
			goToLogin();
		}

		return isLogin;
	}

	private void goToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	public void btn_return_click(View v) {
		backToMainActivity();
	}

	public void showMsg(String msg) {
		Toast.makeText(UserInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// The popup is dismissed before acting on the choice, whichever button was tapped.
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

	// 从相册选取
	private void pickphoto() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
		photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// The result arrives in onActivityResult as case 1, with the chosen image's Uri in the
		// data.
		startActivityForResult(photoPickerIntent, 1);
	}

	// 拍照片
	private void takephoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its image to wall.jpg in the external storage root, and case 2
		// rebuilds this same path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(), "wall.jpg")));
		startActivityForResult(intent, 2);
	}

	// 接收拍照或者相册中选中的照片
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes are 1 for gallery, 2 for camera and 3 for crop; both 1 and 2 lead to
		// startPhotoZoom, which comes back as 3.
		switch (requestCode) {
		case 1:
			if (data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
			break;
		case 2:
			// The path is rebuilt rather than read from data, so only resultCode shows whether the
			// photo was taken.
			if (resultCode != RESULT_OK) {
				break;
			}
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/wall.jpg");
			Uri p_uri = Uri.fromFile(temp);
			startPhotoZoom(p_uri);
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks for a square 1:1 crop scaled to 200 by 200 pixels; return-data set to true makes
		// the crop come back as a bitmap under the "data" extra, which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 启用裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Static, so it holds the last cropped bitmap across instances of this activity.
	 */
	static Bitmap bit;

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);
			// The avatar view shows the crop at once; it is then kept in bit and saved as aa.jpg
			// through FileCache.
			iv_hp_me.setImageBitmap(photo);
			bit = photo;
			FileCache mFileCache = new FileCache(this);
			mFileCache.put("aa.jpg", photo);

		}
	}

	/**
	 * Returning to the main screen just finishes this activity, so whatever started it comes back
	 * into view.
	 */
	private void backToMainActivity() {
		finish();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		// The back key finishes the activity and reports the event as handled by returning true;
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
			isBack = true;
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}
}
