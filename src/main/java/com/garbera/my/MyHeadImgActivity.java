/*
 * Displays a head image on its own screen, taking the image address from the "img_head" intent
 * extra. initial finds the title and image view, then initialValue reads the extra and hands an
 * address to ImageLoadHelper through loadImage. When the extra is missing or empty it loads the
 * head_pic of a new E_Member and then puts the bundled member drawable on the view.
 */
package com.garbera.my;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.control.DialogCommon;
import com.ralvetro.ImageLoadHelper;
import com.ralvetro.SharePreUser;
import com.garbera.base.BaseActivity;
import com.garbera.entityjson.E_Member;
import com.garbera.tech.R;

/**
 * 头像显示
 */
public class MyHeadImgActivity extends BaseActivity {
	/** title */
	private TextView tv_title;
	
	private Dialog _load;
	private SharePreUser shareUser;
	private String img_url;
	
	ImageView hair_works_img;
	RelativeLayout relative;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_my_head_img);

		// view
		initial();

		// value
		initialValue();
	}

	private void initial() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		hair_works_img = (ImageView) findViewById(R.id.img_head);
	
	}

	private void initialValue() {
		// Builds the loading dialog and preference helper once per screen, before the image is
		// chosen.
		_load = DialogCommon.model().createLoadingDialog(this);
		shareUser =new SharePreUser(this);
		// title
		tv_title.setText(R.string.user_me_head);
		
		img_url = getIntent().getStringExtra("img_head");
		// TextUtils.isEmpty treats null and "" alike, so a missing extra takes this branch.
		if(TextUtils.isEmpty(img_url)){
			E_Member mEntity = new E_Member();
			loadImage(mEntity.head_pic,hair_works_img);
		}else{
			loadImage(img_url, hair_works_img);
		}

		// Repeats the same emptiness test so the member drawable is set right after the load call
		// was issued for the empty case.
		if(TextUtils.isEmpty(img_url)){
			hair_works_img.setImageResource(R.drawable.member);
		}
		
	}
	

	/**
	 * Shared by both branches above so each goes through one call into ImageLoadHelper.
	 */
	private void loadImage(String imgurl,ImageView view){
		ImageLoadHelper.displayImage(imgurl, view);
	}
	
	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void btn_return_click(View v) {
		backToMainActivity();
	}


	/**
	 * 返回
	 */
	private void backToMainActivity() {
		finish();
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
