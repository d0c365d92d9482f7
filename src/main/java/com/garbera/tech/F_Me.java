/*
 * Shows the "me" screen. Every onStart checks the login state in SharePreUser and toggles the
 * logged-in and logged-out header panels. When logged in, it shows the cached member details, or
 * first fetches them through R_Member if the stored reload flag is set. A successful fetch stores
 * the text and clears the flag, so later visits use the cache. Menu taps open other activities,
 * and the order, fans and message entries require a login first. Sharing goes through ShareCommon,
 * and onComplete reports the share result.
 */
package com.garbera.tech;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetro.ImageLoadHelper;
import com.ralvetro.SharePreUser;
import com.ralvetro.ViewE;
import com.garbera.base.BaseFragment;
import com.garbera.common.ShareCommon;
import com.garbera.entityjson.E_Member;
import com.garbera.entityjson.MessageInfo;
import com.garbera.entityjson.UserInfo;
import com.garbera.my.AboutmeiquActivity;
import com.garbera.my.AdminActivity;
import com.garbera.my.FansActivity;
import com.garbera.my.MassageActivity;
import com.garbera.my.MeContactActivity;
import com.garbera.my.MeItalyActivity;
import com.garbera.my.MyMessageActivity;
import com.garbera.my.MyOrderActivity;
import com.garbera.my.OpenShopActivity;
import com.garbera.my.SetupActivity;
import com.garbera.request.R_Member;
import com.garbera.user.LoginActivity;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

public class F_Me extends BaseFragment implements View.OnClickListener,SocializeListeners.SnsPostListener{
	
	private final String TAG = F_Me.class.getSimpleName();
	private View mView;
	private ViewE Eview;
	private TextView tv_title;
	private ImageView iv_hp;
	private Button btn_my_login;
	private R_Member rMember;
	private E_Member mEntity;
	LinearLayout ll_user ;
	private  SharePreUser _shareUser ;
	private UserInfo info;
	
	//分享的内容
	private String ShareText = "【免费】美发、美甲、美容美体、桑拿健身、足浴按摩免费体验，快抢啊!http://www.share-site.example/app/index.html";
	
	private String ShareUrl = "http://www.share-site.example/app/index.html";
	
	//在您的Activity中添加如下成员变量  
	private final UMSocialService mController = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Recreated on every call, while the view and its wiring are built only once below.
		rMember = new R_Member(mActivity, requestHandler);
		if (mView == null) {
			mView = inflater.inflate(R.layout.f_main_me, container, false);
			Eview = new ViewE(mView);
			initial();
			initialValue();
		}
		return mView;
	}
	public void showMsg(String msg) {
		Toast.makeText(mActivity, msg, 0).show();
	}
	
	private void initial() {
		tv_title = (TextView) mView.findViewById(R.id.tv_title);
		iv_hp = (ImageView) mView.findViewById(R.id.iv_hp);
		btn_my_login = (Button) mView.findViewById(R.id.btn_my_login);
	}
	
	private void initialValue(){
		_shareUser = new SharePreUser(mActivity);
		// The back arrow is hidden, since this page sits among the main fragments.
		Eview.hideView(R.id.iv_return);
		Eview.setText(R.id.tv_title, R.string.title_me);
		Eview.setOnClickListener(R.id.ll_me_about, this);
		Eview.setOnClickListener(R.id.ll_me_cc_service, this);
		Eview.setOnClickListener(R.id.ll_me_fans, this);
		Eview.setOnClickListener(R.id.ll_me_message, this);
		Eview.setOnClickListener(R.id.ll_me_open_shop, this);
		Eview.setOnClickListener(R.id.ll_me_order, this);
		Eview.setOnClickListener(R.id.ll_me_setting, this);
		Eview.setOnClickListener(R.id.ll_me_share, this);
		Eview.setOnClickListener(R.id.ll_me_sugguestion, this);
		Eview.setOnClickListener(R.id.ll_me_sys_message, this);
		Eview.setOnClickListener(R.id.btn_my_login, this);
		Eview.setOnClickListener(R.id.ll_login, this);
	}
	
	private void initialMemberInfo(){
		boolean bgo = _shareUser.isLogin();
 		// The logged-in and logged-out panels are shown exclusively of each other, each with the
 		// same background drawable.
 		if(bgo){
			Eview.setBackImage(R.id.ll_login, R.drawable.i_user_login_dbg);
			Eview.showView(R.id.ll_login);			
			Eview.hideView(R.id.ll_wlogin);
			
			//是否需要加载用户信息
			if(_shareUser.getMemberDetailReload()){				
				rMember.getMemberDetails();
			}else{			
				setMemberInfo(_shareUser.getMemberDetailText());
			}
		}else{
			Eview.setBackImage(R.id.ll_wlogin, R.drawable.i_user_login_dbg);	
			Eview.showView(R.id.ll_wlogin);
			Eview.hideView(R.id.ll_login);
			
			// Clears the avatar so a previous user's picture does not stay on screen after logout.
			iv_hp.setImageDrawable(null);
		}
	} 
	
	private void setMemberInfo(String jsonText){
		// Fields come from getUserInfo, not from the argument, so the stored detail text must be
		// written first, as the success handler does.
		info = _shareUser.getUserInfo();
		Eview.setText(R.id.tv_introduction, info.introduction);
		Eview.setText(R.id.tv_my_account, info.PhoneNum);
		Eview.setText(R.id.tv_my_name, info.UserName);
		// A null, blank or literal "null" head_pic falls back to the default member drawable.
		if(info.head_pic != null && !"".equals(info.head_pic.trim()) && !"null".equals(info.head_pic.trim())){
			loadImage(info.head_pic, iv_hp);
		}else{			
			iv_hp.setImageResource(R.drawable.member);
		}
	}
	
	private void loadImage(String url,ImageView view){
		ImageLoadHelper.displayRoundAvatar(url, view);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		rMember.destory();
		// the view may already be detached from its container at this point
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on each start, so returning from login or logout refreshes the header.
		initialMemberInfo();
	 
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	System.out.println("onActivityCreated"); 
		super.onActivityCreated(savedInstanceState);
	}
	
	private RequestHandler requestHandler = new RequestHandler() {

		@Override
		public void onSuccess(int code, Object obj, HttpResponseParam param) {
			// A null result gets a generic load-failure toast.
			EntityBase entity = (EntityBase) obj;
			if (entity == null) {
				showMsg("数据加载失败.");
			} else {
				if (entity.resultStatus) {
					// The text is cached and the reload flag cleared before display, so the next
					// onStart reads from the cache and setMemberInfo finds the new data.
					_shareUser.setMemberDetailText(entity.info);
					_shareUser.setMemberDetailReload(false);
					setMemberInfo(entity.info);
				} else {
					// On a rejected reply, status_code is turned into a description through
					// MessageInfo and appended to the toast.
					String text = new MessageInfo().getDescribe(entity.status_code);
					showMsg("个人信息加载失败"+","+text);
				}
			}
		}

		@Override
		public void onFailure(int code, String msg, HttpResponseParam param) {
			// Transport failures show the handler's message unchanged.
			showMsg(msg);
		}

	};
	
	/**
	 * Returns the login state and opens the login screen when it is false. Callers open their page
	 * only on true.
	 */
	private boolean checLogin(){
		boolean isLogin = _shareUser.isLogin();
		if(!isLogin){
			goToLogin();
		}
		return isLogin;
	}
	
	private void goToLogin() {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		startActivity(intent);
	}
	
	private void goToAbout() {
		Intent intent = new Intent(mActivity, AboutmeiquActivity.class);
		startActivity(intent);
	}
	
	
	@Override
	public void onClick(View v) {
		E_Member tag = (E_Member) v.getTag();
		switch(v.getId()){
		// The logged-in header opens AdminActivity with no login check, since it is visible only
		// when logged in.
		case R.id.ll_login:
			Intent intent = new Intent(mActivity,AdminActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_my_login:
			goToLogin();
			break;
		case R.id.ll_me_order:
			if(checLogin()){
				Intent itent = new Intent(mActivity, MyOrderActivity.class);
				startActivity(itent);
			}
			break;
		case R.id.ll_me_fans:
			if(checLogin()){
				Intent itent_ = new Intent(mActivity, FansActivity.class);
				startActivity(itent_);
			}
			break;
		case R.id.ll_me_open_shop:
			goToShop();
			break;
		case R.id.ll_me_message:
			if(checLogin()){
				Intent itent = new Intent(mActivity, MyMessageActivity.class);
				startActivity(itent);
			}
			break;
		case R.id.ll_me_sys_message:
			goTOMassage();
			break;
		case R.id.ll_me_setting:
			Intent itent = new Intent(mActivity, SetupActivity.class);
			startActivity(itent);
			break;
		case R.id.ll_me_share://分享
			// A new ShareCommon is built on each tap with the fixed share text and link.
			ShareCommon sc = new ShareCommon(mActivity);
			sc.initialUM(ShareText,ShareUrl);
			break;
		case R.id.ll_me_sugguestion:
			
			Intent itent23 = new Intent(mActivity, MeItalyActivity.class);
			startActivity(itent23);
			break;
		case R.id.ll_me_cc_service:
			goToService();
			break;
			
		case R.id.ll_me_about:
			goToAbout();
			break;
		}
	}
	
	//在您的Activity中实现如下回调方法 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
		if (mController != null) {
			// 根据requestCode获取对应的SsoHandler
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
					requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
	
	
	private void goToShop() {
		Intent itent = new Intent(mActivity, OpenShopActivity.class);
		startActivity(itent);
	}
	
	private void goTOMassage(){
		Intent itent = new Intent(mActivity, MassageActivity.class);
		startActivity(itent);
		
	}
	
	private void goToService(){
		Intent it = new Intent(mActivity,MeContactActivity.class);
		startActivity(it);
	}


	@Override
	public void onComplete(SHARE_MEDIA media, int stCode,
			SocializeEntity socializeEntity) {
		// Status 200 counts as success; any other code is shown in the failure toast.
		if(stCode == 200){
			Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(mActivity, "分享失败 : error code : "+stCode,Toast.LENGTH_SHORT).show();	
		}
		
	}
		
	
}
