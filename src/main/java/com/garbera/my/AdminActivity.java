/*
 * Profile editing screen for the signed-in user. It loads a UserInfo from SharePreUser and shows
 * its avatar, name, phone, sex, birth, province and city. Tapping a row opens a dialog or another
 * screen for that value. Each edit changes the shared info object, and saveInfo then writes it
 * back to SharePreUser and sends every field through rLogin, whose replies land in requestHandler.
 * A new avatar comes from the gallery or the camera, goes through a crop step, and is uploaded.
 * The uploaded URL is posted to successHandler, which saves it the same way. onResume closes the
 * screen whenever no login is present.
 */
package com.garbera.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.control.DialogCommon;
import com.control.IOUtil;
import com.control.UpLoadHelper;
import com.ralvetro.DBCommon;
import com.ralvetro.ImageLoadHelper;
import com.ralvetro.SharePreUser;
import com.garbera.base.BaseActivity;
import com.garbera.common.FileCache;
import com.garbera.common.SelectPopupWindow;
import com.garbera.entityjson.E_Member;
import com.garbera.entityjson.MessageInfo;
import com.garbera.entityjson.UserInfo;
import com.garbera.request.R_Login;
import com.garbera.request.R_Member;
import com.garbera.tech.R;
import com.garbera.user.LoginActivity;
import com.garbera.user.RegisterSendCodeActivity;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.io.File;
import java.io.IOException;

public class AdminActivity extends BaseActivity implements View.OnClickListener,
		DatePicker.OnDateChangedListener {
	int width, height;
	RelativeLayout img_me_pwd;
	RelativeLayout r_my_city;
	LinearLayout me_img_select;
	private Button btn_login_out;
	// 账户实体
	UserInfo info;
	private DatePicker datedialog;
	private int mYear;
	private int mMonth;
	private int mDay;
	
	private TextView tv_title;
	EditText userName;
	EditText save_birth;
	EditText city;
	EditText province;
	/** 男 */
	RadioButton man;
	/** 女 */
	RadioButton woman;
	private ImageButton ib = null;
	private ImageView iv = null;
	String str;

	private String nickname;
	
	private String me_name;
	private String user = "";
	private String iv_hp;
	/**
	 * Last cropped avatar bitmap, held in a static field so it outlives this activity instance;
	 * setPicToView sets it even when the upload fails.
	 */
	static Bitmap bit;

	/** 没有的信息则用来填充保存 */
	private String save_year;
	private String save_city;
	private String save_name;
	private String save_sex;
	private String save_province;
	private String save_telephone;

	private SharePreUser shareUser;

	
	/** 我的二维码 */
	RelativeLayout r_me_qrcode,r_my_sex;

	/** 设置昵称 */
	RelativeLayout r_me_name;
	/**设置出生年份*/
	RelativeLayout r_me_birth;

	/** 头像 */
	private ImageView iv_hp_me;

	/** 昵称名称 */
	private TextView tv_me_name;
	private TextView tv_user_year;
	private TextView tv_my_sex;
	private TextView tv_my_province;
	private TextView tv_my_city;
	
	private TextView tv_beauty;

	private TextView tv_quxiao;
	/**
	 * Photo source menu, created anew on each tap of me_img_select; itemsOnClick dismisses it
	 * before acting.
	 */
	private SelectPopupWindow menuWindow;
	/** 弹出菜单布局 */
	LinearLayout test_pop_layout;

	private R_Login rLogin;
	private R_Member rMember;
	private TextView tv_ok;
	String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.a_my_admin);

		initial();
		initialValue();
	}

	private void initial() {
		
		// Only looks up views; listeners and text are set in initialValue, so this must run first.
		tv_title=(TextView) findViewById(R.id.tv_title);
		r_me_qrcode = (RelativeLayout) findViewById(R.id.r_me_qrcode);
		r_me_name = (RelativeLayout) findViewById(R.id.r_me_name);
		r_my_sex= (RelativeLayout) findViewById(R.id.r_my_sex);
		r_me_birth = (RelativeLayout) findViewById(R.id.r_me_birth);
		iv_hp_me = (ImageView) findViewById(R.id.iv_hp_me);
		tv_me_name = (TextView)findViewById(R.id.tv_me_name);
		me_img_select = (LinearLayout) findViewById(R.id.me_img_select);
		tv_beauty = (TextView) findViewById(R.id.tv_beauty);
		tv_user_year=(TextView) findViewById(R.id.tv_user_year);
		tv_my_sex=(TextView)findViewById(R.id.tv_my_sex);
		tv_my_province=(TextView) findViewById(R.id.tv_my_province);
		tv_my_city=(TextView)findViewById(R.id.tv_my_city);
		img_me_pwd = (RelativeLayout) findViewById(R.id.img_me_pwd);
		r_my_city=(RelativeLayout) findViewById(R.id.r_my_city);
		
		
	}

	/**
	 * info comes from SharePreUser and is the single object that every later edit changes and
	 * saveInfo persists.
	 */
	private void initialValue() {
		shareUser = new SharePreUser(this);
		info = shareUser.getUserInfo();

		rLogin = new R_Login(AdminActivity.this, requestHandler);
		tv_title.setText(R.string.user_info);
		
		iv_hp_me.setOnClickListener(this);
		me_img_select.setOnClickListener(this);
		r_me_qrcode.setOnClickListener(this);
		r_me_name.setOnClickListener(this);
		r_my_sex.setOnClickListener(this);
		r_me_birth.setOnClickListener(this);
		img_me_pwd.setOnClickListener(this);
		r_my_city.setOnClickListener(this);
		
		loadImage(info.head_pic, iv_hp_me);
		tv_me_name.setText(info.UserName);
		tv_beauty.setText(info.PhoneNum);
		tv_my_sex.setText(info.getSex(info.sex)+"");
		tv_user_year.setText(info.birth);
		tv_my_province.setText(info.province);
		tv_my_city.setText(info.city);
		// Null, blank and the literal text "null" all count as no avatar, e.g. a head_pic of "
		// null " trims to "null" and gets the default member drawable.
		if (info.head_pic == null || "".equals(info.head_pic.trim())
				|| "null".equals(info.head_pic.trim())) {
			// 设置默认头像
			iv_hp_me.setImageResource(R.drawable.member);
		} else {
			// 设置网络头像
			loadImage(info.head_pic, iv_hp_me);
		}

	}

	/**
	 * Every avatar goes through the round-avatar helper, both the stored one and the one loaded
	 * after an upload.
	 */
	private void loadImage(String url, ImageView view) {

		ImageLoadHelper.displayRoundAvatar(url, view);
	}

	public void loginFinish() {
		if (btn_login_out != null) {
			btn_login_out.setEnabled(true);
		}
	}

	/**
	 * Only a true status triggers the member detail reload call on SharePreUser; false does
	 * nothing here.
	 */
	public void requestFinish(boolean status) {
		if (status) {

			shareUser.getMemberDetailReload();
		}
	}

	/**
	 * rLogin was built with this handler in initialValue. Every success, whatever its action code,
	 * first marks the member detail for reload.
	 */
	private RequestHandler requestHandler = new RequestHandler() {

		@Override
		public void onSuccess(int requestAction, Object entity,
				HttpResponseParam param) {
			shareUser.setMemberDetailReload(true);
			// Only action 2010 gets user feedback. A null entity counts as failure, and a failed
			// status is turned into text through MessageInfo using status_code.
			if (requestAction == 2010) {

				EntityBase eb = (EntityBase) entity;

				// A login-required entity still falls through to the result toast below, so the
				// user sees both the login prompt and the outcome.
				if (eb != null && eb.isNeedLogin) {
					showToLogin();
				}
				if (eb == null) {
					showmassage("修改失败.");
					requestFinish(false);
				} else {
					if (eb.resultStatus) {
						showmassage("修改成功.");
						requestFinish(true);
					} else {
						String eInfo = MessageInfo.model().getDescribe(
								(eb.status_code));
						showmassage("修改失败." + eInfo);
						requestFinish(false);
					}
				}
			}
		}

		@Override
		public void onFailure(int requestAction, String errstr,
				HttpResponseParam param) {

			showmassage(errstr);
		}

	};

	/**
	 * Duration 1 is the value of Toast.LENGTH_LONG.
	 */
	private void showmassage(String mess) {
		Toast.makeText(this, mess, 1).show();
	}

	@Override
	public void onClick(View v) {
		// Built fresh from the stored member detail text on every click; only the avatar row reads
		// it.
		E_Member mEntity = new E_Member(shareUser.getMemberDetailText());

		switch (v.getId()) {
		case R.id.tv_title_right_tv:
			Intent it = new Intent(this, RegisterSendCodeActivity.class);
			startActivity(it);
			break;
		case R.id.iv_hp_me:
			// The emptiness check uses the member detail copy, but the extra passed on comes from
			// info and is left off when info.head_pic is empty.
			if (mEntity.head_pic == null || "".equals(mEntity.head_pic.trim())
					|| "null".equals(mEntity.head_pic.trim())) {
				Toast.makeText(this, "头像为默认图，请先上传图片...", Toast.LENGTH_SHORT)
						.show();
			} else {
				it = new Intent(this, MyHeadImgActivity.class);

				if (info != null && !TextUtils.isEmpty(info.head_pic)) {
					it.putExtra("img_head", info.head_pic);
				}
				startActivity(it);
			}
			break;
		case R.id.me_img_select:
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPopupWindow(AdminActivity.this, itemsOnClick);

            menuWindow.showAtLocation(findViewById(R.id.iv_hp_me),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.r_me_name:
			
			// The field is prefilled with the current name. Saving strips every space, e.g. " Ann
			// Lee " becomes "AnnLee"; if the helper rejects the result, a toast appears and
			// nothing is saved.
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.save_name, null);
			userName = (EditText) layout.findViewById(R.id.save_userName);
			userName.setText(info.UserName);
			token = shareUser.getToken();
			new AlertDialog.Builder(this).setTitle("修改昵称").setView(layout)
					.setPositiveButton("保存", new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							user = userName.getText().toString();
							String admin = user.replaceAll(" +", "");
							
							if (DBCommon.model().isNullOrEmptyInNull(admin)) {
								showMsg("昵称不能为空。");
								return;
							} else {
								info.UserName = admin;
								saveInfo();
								tv_me_name.setText(info.UserName);
								requestFinish(true);
							}
						}
					}).setNegativeButton("取消", null).show();
			break;
      // 设置我的二维码
		case R.id.r_me_qrcode:
			it = new Intent(this, QRCodeActivity.class);
			startActivity(it);
			break;
			//修改性别
		case R.id.r_my_sex:
			// The radios start from info.sex, where "1" checks man and "2" checks woman. On save
			// the choice maps back the same way, and with neither checked sex becomes an empty
			// string.
			LinearLayout layout2 = (LinearLayout) getLayoutInflater().inflate(
					R.layout.save_sex, null);
			
			man = (RadioButton)layout2.findViewById(R.id.man);
			woman = (RadioButton)layout2.findViewById(R.id.woman);
			man.setChecked(info.sex.equals("1"));
			woman.setChecked(info.sex.equals("2"));
			token = shareUser.getToken();
			new AlertDialog.Builder(this).setTitle("修改性别").setView(layout2)
					.setPositiveButton("保存", new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							
							info.sex = (man.isChecked() ? "1" : woman.isChecked() ? "2" : "");
							saveInfo();
							tv_my_sex.setText((info.getSex(info.sex))+"");
						}

					}).setNegativeButton("取消", null).show();
			break;
			
		

			// 设置出生年月日
		case R.id.r_me_birth:
			// The label is reset to the stored birth before the picker opens; its callback stores
			// the returned string, saves and refreshes the label.
			tv_user_year.setText(info.birth);
			TimeDate.ChooseTheDate(this,tv_user_year,"出生年月日",new TimeDate.OnSelectLister() {
				@Override
				public void onSelect(String time) {
					info.birth = time;
					saveInfo();
					tv_user_year.setText(info.birth);
					requestFinish(true);

				}
			});
			break;
		case R.id.r_my_city:
			// Province and city are saved exactly as typed, with no trimming or empty check, so
			// empty fields are sent as empty strings.
			LinearLayout lay = (LinearLayout) getLayoutInflater().inflate(
					R.layout.city_province, null);
			city = (EditText) lay.findViewById(R.id.et_city);
			province = (EditText) lay.findViewById(R.id.et_province);
			
			province.setText(info.province);
			city.setText(info.city);
			token = shareUser.getToken();
			new AlertDialog.Builder(this).setTitle("修改城市").setView(lay)
					.setPositiveButton("保存", new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							info.province = province.getText().toString();
							info.city = city.getText().toString();
							saveInfo();
							tv_my_province.setText(info.province);
							tv_my_city.setText(info.city);
							
						}

					}).setNegativeButton("取消", null).show();
			
			break;
			
		case R.id.img_me_pwd:
			Intent pw = new Intent(this, PasswordActivity.class);
			startActivity(pw);
			break;
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	}

	/**
	 * Writes info to local preferences first, then sends name, sex, province, city, phone, birth
	 * and avatar URL together, so every single edit resends all seven fields.
	 */
	public void saveInfo() {
		
		shareUser.setUserInfo(info);
		rLogin.updateName(info.UserName,info.sex,info.province,info.city,info.PhoneNum,info.birth,info.head_pic);
	}

	public void loginOut() {
		shareUser.loginOut();
		// 设置退出成功状态
		showMsg("已注销登录!");
		backToMainActivity();
	}

	/**
	 * 注销登录
	 * */
	public void login_out_click(View v) {
		loginOut();
	}

	/** 未登录时跳转登录页并关闭当前页 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!checLogin()) {
			finish();
		}
	}

	/**
	 * 登陆验证
	 */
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

	@Override
	public void btn_return_click(View v) {
		backToMainActivity();
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 为弹出窗口实现监听类 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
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

	/**
	 * Request code 1; the picked image's content Uri comes back in data and goes on to the crop
	 * step.
	 */
	private void pickphoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1);
	}

	/**
	 * Request code 2; the camera writes to wall.jpg in external storage, and onActivityResult
	 * rebuilds that same path because it reads the result from the file rather than from data.
	 */
	private void takephoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 下面这句指定调用相机拍照后的照片存储的路径

		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						"wall.jpg")));
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored. Codes 1 and 2 both lead to startPhotoZoom,
		// whose result, code 3, carries the cropped bitmap to setPicToView.
		if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                    break;
                case 2:
                    File temp = new File(Environment.getExternalStorageDirectory() + "/wall.jpg");
                    startPhotoZoom(Uri.fromFile(temp));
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
	}

	/**
	 * Asks the crop activity for a 1:1 region scaled to 200 by 200 pixels, returned inline because
	 * return-data is true; setPicToView reads it from the "data" extra.
	 */
	public void startPhotoZoom(android.net.Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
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
	 * Writes the cropped bitmap to a temp JPEG, uploads it, and hands the resulting URL to
	 * successHandler. The loading dialog opened in startUpload is shared through the loading field
	 * so the later callbacks can close it.
	 */
	private void setPicToView(Intent picdata) {

		Bundle pic = picdata.getExtras();

		if (pic != null) {
			Bitmap photo = pic.getParcelable("data");
			File file = null;
			try {
				file = File.createTempFile("face", ".jpg");
				IOUtil.saveImage(photo, file);
				
				UpLoadHelper upLoadHelper = new UpLoadHelper();
				
				upLoadHelper.doUpload(this, Uri.fromFile(file),
						new UpLoadHelper.UpLoadListen() {

							@Override
							public void startUpload() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										loading = DialogCommon.model()
												.createLoadingDialog(
														AdminActivity.this);
										loading.show();
									}
								});

							}

							@Override
							public void onUpload(long currentBytes,
									long totalBytes) {

							}

							@Override
							public void afterUpload(final String url) {
								Log.i("afterUpload", "afterUpload:" + url);
								if (loading != null) {
									loading.dismiss();
								}
								// Passing the URL through successHandler moves the follow-up work
								// onto the thread that created that handler.
								Message msg = new Message();
								msg.obj = url;
								successHandler.sendMessage(msg);
							}

							@Override
							public void uploadFail(final Exception e) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (loading != null) {
											loading.dismiss();
										}
										Toast.makeText(AdminActivity.this,
												e.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
								});

							}
						});
			} catch (IOException e1) {
				Toast.makeText(this, "无法保存图片", Toast.LENGTH_SHORT).show();
				e1.printStackTrace();
			}

			// Runs after the try block even when saving the file failed, so the static copy and
			// the aa.jpg cache entry hold the latest crop either way.
			bit = photo;
			new FileCache(this).put("aa.jpg", photo);
			// 保存到本地缓存
		}
	}

	/**
	 * Loading dialog shared between the upload callbacks; null until the first upload starts.
	 */
	private Dialog loading;


	/**
	 * Created along with the activity, so it is bound to the main thread. It stores the uploaded
	 * URL in info, saves, redisplays the avatar and triggers the member reload.
	 */
	Handler successHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String url = (String) msg.obj;
			info.head_pic=url;
			saveInfo();
			loadImage(url, iv_hp_me);
			requestFinish(true);

		}
	};

	private void backToMainActivity() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and only finishes this activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			backToMainActivity();
			return true;
			
			
			
		}
		return super.onKeyDown(keyCode, event);
	}

}
