/*
 * Shows one member's profile and lets the user add that member as a friend or delete them.
 * findView picks the mode: a stored michid means add mode with that id, otherwise it is delete
 * mode with the User_Id passed in the intent. showfans then requests the details. requestHandler
 * tells replies apart by code: 13011 fills the views through showfocus, and 17000 is the add or
 * delete result, which on success reopens FansActivity and closes this screen. onDestroy clears
 * the stored michid, so the next opening falls back to the intent id.
 */
package com.garbera.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.control.DialogCommon;
import com.ralvetro.DBCommon;
import com.ralvetro.ImageLoadHelper;
import com.ralvetro.SharePreUser;
import com.garbera.base.BaseActivity;
import com.garbera.entityjson.E_Member;
import com.garbera.entityjson.MessageInfo;
import com.garbera.external.service.FieldHolds;
import com.garbera.request.R_Fans;
import com.garbera.request.R_Member;
import com.garbera.tech.R;
import com.garbera.user.LoginActivity;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

public class FocusUsersActivity extends BaseActivity {
	/**
	 * 0 means add mode and 1 means delete mode. findView sets it, and the button click and the
	 * 17000 reply read it to pick the action and the message.
	 */
	private int focu = 0;
	private Button btn_take_photo;
	private ImageView iv_return;
	private TextView tv_title;
	private DialogCommon dialogs;
	private ImageView fa_ph_fouc;// 会员头像
	private E_Member mEntity;
	private E_Member mEntitys;
	private TextView fa_my_name;// 会员昵称
	private TextView fa_my_num;// 会员电话
	private TextView me_mitem_bay;// 会员生日
	private TextView me_mitem_qinames;// 是否关注
	private TextView me_mitem_adress;// 会员地址
	private ImageView iv_hp;

	private R_Member R_Member;
	private R_Fans r_fans;
	
	/**
	 * The member id sent with each request. It is -1 when neither the stored value nor the intent
	 * gives one, and showfans then shows a message instead of sending a request.
	 */
	private int michid;
	private SharePreUser shareuser;
	private String token;
	private String uid;
	private FieldHolds Util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_focus_users);
		findView();
		setLinenet();
		showfans();
	}

	private void showfans() {
		if (michid == -1) {
			showMsg("获取好友信息失败" + "," + "请重新获取!");
		} else {
			dialogs.createLoadingDialogshare(this).show();
			R_Member.getFocusDetails(token, michid);		
		}
	}

	// 加载监听
	private void setLinenet() {
		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 添加和删除好友按钮调用添加好友或删除好友接口
		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing or empty token sends the user to LoginActivity and closes this screen
				// instead of calling the server.
				if (!"".equals(token) && token != null) {
					if (focu == 0) {
						// mEntity holds the details parsed in showfocus, or the blank E_Member
						// from findView if no details have arrived yet.
						R_Member.addMember(michid, mEntity.telephone.toString());
					} else {
						// Delete mode asks for confirmation first; the confirm button then sends
						// the same addMember call used for adding.
						showsialog(FocusUsersActivity.this);

					}
				} else {
					Intent intent = new Intent(FocusUsersActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}

			}
		});
		iv_hp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(FocusUsersActivity.this,
						MyHeadImgActivity.class);
				// MyHeadImgActivity always gets an img_head extra, which is the empty string when
				// there is no picture.
				if (mEntity.head_pic != null
						&& !TextUtils.isEmpty(mEntity.head_pic)) {
					it.putExtra("img_head", mEntity.head_pic);
					startActivity(it);
				} else {
					it.putExtra("img_head", "");
					startActivity(it);
				}
			}
		});

	}

	private RequestHandler requestHandler = new RequestHandler() {
		public void onSuccess(int code, Object obj, HttpResponseParam param) {
			// All requests share this one handler, so the reply code decides which result this is.
			if (code == 13011) {
				EntityBase rData = (EntityBase) obj;
				if (rData != null && rData.resultStatus) {
					showfocus(rData.info);
				}
			}
			if (code == 17000) {
				EntityBase add = (EntityBase) obj;
				// A null entity is reported as a failed add.
				if (add == null) {
					showMsg("添加失败,请查看好友是否已注册");	
				}else{					
					if (add.resultStatus) {
						if (focu == 0) {
							showMsg("添加成功.");
						} else {
							showMsg("删除成功.");
						}
						Intent inten = new Intent(FocusUsersActivity.this,
								FansActivity.class);
						startActivity(inten);
						finish();
					} else {						
						// When the status is false, MessageInfo turns status_code into the message
						// that is shown.
						showMsg(MessageInfo.model().getDescribe(add.status_code));
					}
				}
			}
		};

		public void onFailure(int code, String msg, HttpResponseParam param) {
			showMsg(msg);	
		};
	};

	private void showsialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				FocusUsersActivity.this);
		builder.setTitle("提  示");
		builder.setMessage("是否删除该好友?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialogs.createLoadingDialogshare(FocusUsersActivity.this)
						.show();
				// A zero id blocks the request and shows a message instead.
				if (michid != 0) {
					R_Member.addMember(michid, mEntity.telephone.toString());
				} else {
					showMsg("该好友已不存在！");
				}
			}
		});
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	private void findView() {
		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.focususer);
		fa_ph_fouc = (ImageView) findViewById(R.id.fa_ph_fouc);// 好友头像
		iv_hp = (ImageView) findViewById(R.id.iv_hps);// 普通头像
		fa_my_name = (TextView) findViewById(R.id.fa_my_name);// 好友名字
		fa_my_num = (TextView) findViewById(R.id.fa_my_num);// 好友号码
		me_mitem_bay = (TextView) findViewById(R.id.me_mitem_bay);// 好友生日
		me_mitem_adress = (TextView) findViewById(R.id.me_mitem_adress);// 好友地址

		dialogs = new DialogCommon();
		mEntity = new E_Member();
		R_Member = new R_Member(this, requestHandler);
		shareuser = new SharePreUser(FocusUsersActivity.this);
		token = shareuser.getToken();
		Util = new FieldHolds(FocusUsersActivity.this, "MeiQv");
		uid = Util.getString("michid", "");
		// An empty stored value means no member was saved for add mode, so the screen works in
		// delete mode.
		if ("".equals(uid)) {
			btn_take_photo.setText(R.string.deletefocus);// 删除好友
			focu = 1;
			michid = getIntent().getIntExtra("User_Id", -1);		
		} else {
			btn_take_photo.setText(R.string.addfocus);// 添加好友
			focu = 0;
			michid = DBCommon.model().toInt(uid.trim());
		}
	}

	private void showfocus(String obj) {
		mEntity = new E_Member(obj);
		// head_pic, sex, birth, user_name, telephone, province and city are all read with
		// toString, so each must be non-null in the parsed entity.
		if ("".equals(mEntity.head_pic.toString())) {
			iv_hp.setImageResource(R.drawable.member);
		} else {
			ImageLoadHelper.displayRoundAvatar(mEntity.head_pic, iv_hp);
		}
		// Only the text 1 selects the man background; any other value selects the other drawable.
		if (mEntity.sex.toString().equals("1")) {
			fa_ph_fouc.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.f_focus_man));
		} else {
			fa_ph_fouc.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.f_focus_wan));
		}
		me_mitem_bay.setText(mEntity.birth.toString());
		fa_my_name.setText(mEntity.user_name.toString());
		fa_my_num.setText(mEntity.telephone.toString());
		me_mitem_adress.setText(mEntity.province.toString() + " - "
				+ mEntity.city.toString());
	}


	public void showMsg(String msg) {
		Toast.makeText(FocusUsersActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		iv_hp.setImageResource(R.drawable.member);
		ImageLoadHelper.displayRoundAvatar(mEntity.head_pic, iv_hp);
		// Clearing the stored id means the next opening uses delete mode and the intent id, unless
		// an id is stored again first.
		Util.saveString("michid", "");
		michid=0;
		// Releases the request object built in findView.
		R_Member.destory();
		finish();
	}
}
