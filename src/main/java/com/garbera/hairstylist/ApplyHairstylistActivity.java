/*
 * Form screen where a user applies for hairstylist certification by filling in seven text fields.
 * The title-bar save text calls save, which checks six required fields in a fixed order and toasts
 * only the first empty one. When all six are filled, it sends every field, including the optional
 * introduction, through R_Niubility.apply. requestHandler then does one of three things: it shows
 * a login prompt, shows an error dialog built from the status code, or for request code 21004
 * shows a confirmation whose button closes the screen. isEditing reports to EditAbleActivity
 * whether any field holds text.
 */
package com.garbera.hairstylist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.control.DialogCommon;
import com.garbera.base.EditAbleActivity;
import com.garbera.entityjson.MessageInfo;
import com.garbera.request.R_Niubility;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 发型师认证页
 */
public class ApplyHairstylistActivity extends EditAbleActivity {
	
	private EditText mEt_realname;
	private EditText mEt_phone;
	private EditText mEt_idcard;
	private EditText mEt_shopname;
	private EditText mEt_address;
	private EditText mEt_introduction;
	private EditText mEt_position;
	
	/**
	 * Created lazily on the first valid save and reused for later submissions.
	 */
	private R_Niubility r_Niubility;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_apply_hairstylist);
		
		init();
	}
	
	private void init() {
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("发型师认证");
		TextView tv_title_right_tv = (TextView) findViewById(R.id.tv_title_right_tv);
		tv_title_right_tv.setText("保存");
		tv_title_right_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save(v);
			}
		});
		
		mEt_realname = (EditText) findViewById(R.id.et_realname);
		mEt_position = (EditText) findViewById(R.id.et_position);
		mEt_idcard = (EditText) findViewById(R.id.et_idcard);
		mEt_phone = (EditText) findViewById(R.id.et_phone);
		mEt_shopname = (EditText) findViewById(R.id.et_shopname);
		mEt_address = (EditText) findViewById(R.id.et_address);
		mEt_introduction = (EditText) findViewById(R.id.et_introduction);
	}
	
	protected void save(View v) {
		String realname = mEt_realname.getText().toString();
		String position = mEt_position.getText().toString();
		String idCard = mEt_idcard.getText().toString();
		String phone = mEt_phone.getText().toString();
		String shopname = mEt_shopname.getText().toString();
		String address = mEt_address.getText().toString();
		String introduction = mEt_introduction.getText().toString();
		
		// Checks stop at the first empty field; with a name filled but no position, only the
		// position toast appears. Introduction is never checked.
		if (TextUtils.isEmpty(realname)) {
			toast("请填写姓名");
		}else if (TextUtils.isEmpty(position)) {
			toast("请填写职位");
		}else if (TextUtils.isEmpty(idCard)) {
			toast("请填写身份证");
		}else if (TextUtils.isEmpty(phone)) {
			toast("请填写手机号码");
		}else if (TextUtils.isEmpty(shopname)) {
			toast("请填写所在店铺");
		}else if (TextUtils.isEmpty(address)) {
			toast("请填写所在地址");
		}else {
			// The map keys are the parameter names passed to apply. Empty introduction text is
			// still included.
			Map<String, String> form = new HashMap<String, String>();
			form.put("realname", realname);
			form.put("position", position);
			form.put("idCard", idCard);
			form.put("phone", phone);
			form.put("shopname", shopname);
			form.put("address", address);
			form.put("introduction", introduction);
			
			if (r_Niubility == null) {
				r_Niubility = new R_Niubility(this, requestHandler);
			}
			r_Niubility.apply(form);
		}
	}
	
	private RequestHandler requestHandler = new RequestHandler() {
		
		@Override
        public void onSuccess(int requestCode, Object dEntity, HttpResponseParam hrp) {
			EntityBase rData = (EntityBase) dEntity;
			// The login requirement is checked before resultStatus, so it wins even when the
			// result also failed.
			if (rData != null && rData.isNeedLogin) {
				showToLogin();
			}else if (rData != null && !rData.resultStatus){
				// The status code is mapped to message text, and the dialog closes without further
				// action.
				String eInfo = MessageInfo.model().getDescribe(rData.status_code);
				DialogCommon.model().DialogSureBuild(ApplyHairstylistActivity.this, eInfo, null);
			} else {
				// Only request code 21004 gets a response; any other code does nothing.
				switch (requestCode) {
					case 21004:
						DialogCommon.model().DialogSureBuild(ApplyHairstylistActivity.this, "我们会在24小时内为您审核!", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								finish();
							}
						});
						break;
	
					default:
						break;
				}
			}
		}
		
		@Override
        public void onFailure(int requestCode, String error, HttpResponseParam hrp) {
			// A failure only toasts the error text; the form contents stay for another attempt.
			toast(error);
		}
	};

	@Override
	protected boolean isEditing() {
		String realname = mEt_realname.getText().toString();
		String position = mEt_position.getText().toString();
		String idCard = mEt_idcard.getText().toString();
		String phone = mEt_phone.getText().toString();
		String shopname = mEt_shopname.getText().toString();
		String address = mEt_address.getText().toString();
		String introduction = mEt_introduction.getText().toString();
		return !TextUtils.isEmpty(realname) || !TextUtils.isEmpty(position) || !TextUtils.isEmpty(idCard)
				|| !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(shopname) || !TextUtils.isEmpty(address)
				|| !TextUtils.isEmpty(introduction);
	}
}
