/*
 * Keeps the logged-in user's state in a preferences file named P_User_FileName, through the get
 * and put methods of SharePreHelper. The UserInfo is held in a static field that every instance
 * shares. getUserInfo fills it lazily from stored JSON, and setUserInfo, loginIn, loginOut and
 * setMemberDetailText replace it. loginIn is the main path: it saves the user JSON, token, login
 * flag and login times, and creates a per-user cache directory whose path later getters read back.
 * Map coupons are kept both in an instance list and as indexed preference keys.
 */
package com.ralvetro;

import android.content.Context;

import com.garbera.common.Common;
import com.garbera.entityjson.E_Coupon;
import com.garbera.entityjson.E_Member;
import com.garbera.entityjson.UserInfo;
import com.garbera.tcp.C;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SharePreUser extends SharePreHelper {
	/**
	 * Static, so one cached user is shared by all SharePreUser instances; null means the next
	 * getUserInfo rebuilds it from the stored JSON.
	 */
	private static UserInfo User = null;
	public final String P_User_FileName = "P_User_FileName";
	public final String P_User_Token = "P_User_Token";
	public final String P_Login_Last_Time = "P_Login_Last_Time";
	public final String P_Login_Current_Time = "P_Login_Current_Time";
	public final String P_User_AddUserInfo = "P_User_AddUserInfo";
	public final String P_User_IsLogin = "P_User_IsLogin";
	public final String P_User_NeedReLogin = "P_User_NeedReLogin";
	public final String P_User_RootDir = "P_User_RootDir";
	private final String Dir_ImageList = File.separator + "ListCache";
	public final String P_User_LastLoginACCOUNT = "P_User_LastLoginACCOUNT";
	public static final String P_USER_INFO = "P_USER_INFO_Json";
	public static final String P_Member_Detail_Reload = "P_User_Detail_Reload";
	public static final String P_Member_Detail_Text = "P_User_Detail_Text";
	/**
	 * Per-instance copy of the last list given to setMapOverlay; a fresh instance starts empty, so
	 * its getE_Coupon reads the stored keys instead.
	 */
	private List<E_Coupon> coupon = new ArrayList<E_Coupon>();
	public static final String P_Map_Overlay = "P_Map_Overlay";
	public final String P_Map_Overlay_size = "P_Map_Overlay_size";
	/**
	 * Declared to return SharePreHelper but builds a SharePreUser on the user file; it hides the
	 * superclass's static model, which loginIn calls by its qualified name.
	 */
	public static SharePreHelper model(Context context) {
		return create(context);
	}


	public SharePreUser(Context context) {
		super(context);
		// _fileName is set before initialPre() runs; the other two constructors pass their file
		// name to the superclass instead.
		_fileName = "P_User_FileName";
		initialPre();
	}

	public SharePreUser(Context context, String fileName, int model) {
		super(context, fileName, model);
	}

	public SharePreUser(Context context, String fileName) {
		super(context, fileName);
	}

	public static SharePreUser create(Context context) {
		return new SharePreUser(context);
	}

	public static SharePreUser model_2(Context context) {
		return new SharePreUser(context);
	}

	public void ad() {

	}

	/**
	 * get Current Login User Object
	 * 
	 * @return object of UserInfo
	 */
	public UserInfo getUserInfo() {
		// The cached user wins; when no JSON is stored, UserInfo is built from null and that
		// result is cached all the same.
		if (User != null)
			return User;
		String str = getString(P_USER_INFO, null);
		User = new UserInfo(str);
		return User;
	}

	/**
	 * set current user and save it as json
	 * 
	 * @param user
	 *            object of UserInfo
	 */
	public void setUserInfo(UserInfo user) {
		User = user;
		// A null user clears only the cache; the stored JSON and login flag keep their old values,
		// so a later getUserInfo reloads them.
		if (User != null) {
			setIsLogin(User.isLogin);
			String str = User.getUserInfoJson();
			putString(P_USER_INFO, str);
		}
	}

	/**
	 * get Current User Token String
	 * 
	 * @return Token String
	 */
	public String getToken() {
		return getString(P_User_Token, "");
	}

	/**
	 * get Last Login Account
	 * 
	 * @return string
	 */
	public String getLastLoginAccount() {
		return getString(P_User_LastLoginACCOUNT, "");
	}

	/**
	 * set current user's last login account
	 * 
	 * @param loginName
	 *            String
	 */
	public void setLastLoginAccount(String loginName) {
		putString(P_User_LastLoginACCOUNT, loginName);
	}

	/**
	 * set isLogin to custom Value
	 * 
	 * @param isLogin
	 *            true or false
	 */
	public void setIsLogin(boolean isLogin) {
		putBoolean(P_User_IsLogin, isLogin);
	}

	/**
	 * Add user info flag
	 * 
	 * @param addUser
	 *            true or false
	 */
	public void addUserInfo(boolean addUser) {
		putBoolean(P_User_AddUserInfo, addUser);
	}

	/**
	 * is Login
	 * 
	 * @return Boolean value
	 */
	public boolean isLogin() {
		return getBoolean(P_User_IsLogin, false);
	}

	/**
	 * Clear the cached user and mark the member detail for reload
	 */
	public void initial() {
		// getUserInfo rereads the stored JSON the next time it is called.
		User = null;
		setMemberDetailReload(true);
	}

	/**
	 * user login, save the user value to xml and set isLogin,token values
	 * 
	 * @param user
	 *            UserInfo
	 */
	public void loginIn(UserInfo user) {
		User = user;
		if (User != null) {
			// The login flag is taken from user.isLogin here, not forced to true.
			setUserInfo(user);
			setMemberDetailReload(true);
			putString(P_User_Token, User.Token);
			JPushCommon.newModel().setAlias(_context.getApplicationContext(), "" + User.OpenId);
			// PhoneNum falls back to UserName before createDir, so the cache folder is named by
			// the phone number or else by the user name.
			if (DBCommon.model().isNullOrEmpty(User.PhoneNum)) {
				User.PhoneNum = User.UserName;
			}
			createDir(User.PhoneNum);
			// the big screen's frames name the member from the default file (loadP)
			SharePreHelper.model(_context).putString(C.UID, "" + User.UserID);
			SharePreHelper.model(_context).putString(C.UNAME, User.UserName);

			// The previous current time becomes the last time, e.g. logins at 9:00 then 10:00
			// leave last = 9:00 and current = 10:00; on a first login both are set to about the
			// moment of the call.
			Date useLastTime = getDate(P_Login_Current_Time, new Date());
			putDate(P_Login_Last_Time, useLastTime);
			putDate(P_Login_Current_Time, new Date());
		}
	}

	/**
	 * user login out, clear the user value from xml and set isLogin=false,
	 * Token="";
	 */
	public void loginOut() {
		// Afterwards getToken returns "" and isLogin returns false; the root dir and the UID and
		// UNAME written by loginIn are left as they are.
		User = null;
		JPushCommon.newModel().setAlias(_context.getApplicationContext(), "");
		setMemberDetailReload(true);
		putString(P_User_Token, "");
		setIsLogin(false);
		putStringSet(P_USER_INFO, null);
	}

	/**
	 * 当登录时， 创建一个指定名的文件夹，用于存放用户相关的缓存文件
	 * 
	 * @param userDirName
	 */
	private void createDir(String userDirName) {
		// The path is stored first and then read back, e.g. name "u1" with separator "/" creates
		// User_Root_Dir/u1 and User_Root_Dir/u1/ListCache.
		putString(P_User_RootDir, Common.User_Root_Dir + File.separator + userDirName);
		String dir = getString(P_User_RootDir, Common.User_Root_Dir);
		List<String> dirs = new ArrayList<String>();
		dirs.add(dir);
		dirs.add(dir + Dir_ImageList);
		Common.createDir(dirs);
	}

	public String getUserDir() {
		return getString(P_User_RootDir, Common.User_Root_Dir);
	}

	public String getDir_ImageList() {
		// Before any login has stored a root dir, this gives Common.User_Root_Dir followed by the
		// ListCache folder.
		String root = getString(P_User_RootDir, Common.User_Root_Dir);
		return root + Dir_ImageList;
	}

	public void setMemberDetailReload(boolean reload) {
		putBoolean(P_Member_Detail_Reload, reload);
	}

	public boolean getMemberDetailReload() {
		return getBoolean(P_Member_Detail_Reload, false);
	}

	public void setMemberDetailText(String infoText) {
		// Starts from getUserInfo, so the edit lands on the cached or stored user; the parsed
		// E_Member profile fields overwrite it, and setUserInfo re-saves the JSON before the raw
		// text is kept.
		User = getUserInfo();
		E_Member e = new E_Member(infoText);
		User.UserName = e.user_name;
		User.sex = e.sex;
		User.birth = e.birth;
		User.province = e.province;
		User.city = e.city;
		User.head_pic = e.head_pic;
		User.introduction = e.introduction;
		setUserInfo(User);
		putString(P_Member_Detail_Text, infoText);
	}
	
	public String getMemberDetailText() {
		return getString(P_Member_Detail_Text, "");
	}
	
	public List<E_Coupon> getE_Coupon(){
		List<E_Coupon> coup = new ArrayList<E_Coupon>();
		// A non-empty in-memory list is returned as it is, not copied. Otherwise the stored
		// coupons are read back.
		if(coupon!=null && coupon.size()>0){
			coup = coupon;
		}else {
		// The stored count bounds the read, e.g. a size of 2 reads keys with suffix 0 and 1, such
		// as coupon_title0 and coupon_title1; keys with higher indexes left by an older, longer
		// list are ignored.
		int cponsize = getInt(P_Map_Overlay_size, 0);
		if(cponsize<1){
			coup = new ArrayList<E_Coupon>();
		}else{
		for (int i= 0; i< cponsize; i++) {
			E_Coupon coupon = new E_Coupon();
			// Numeric fields come back from the strings that setMapOverlay wrote with +"".
			coupon.company_id = Integer.parseInt(getString("company_id"+i, null));
			coupon.coupon_img = getString("coupon_img"+i, null);
			coupon.coupon_money = Double.parseDouble(getString("coupon_money"+i, null));
			coupon.coupon_num = Integer.parseInt(getString("coupon_num"+i, null));
			coupon.coupon_price = Double.parseDouble(getString("coupon_price"+i, null));
			coupon.coupon_title = getString("coupon_title"+i, null);
			coupon.left_num = Integer.parseInt(getString("left_num"+i, null));
			coupon.sell_num = Integer.parseInt(getString("sell_num"+i, null));
			coupon.gift_money = Double.parseDouble(getString("gift_money"+i, null));
			coupon.can_use_gift_money = Double.parseDouble(getString("can_use_gift_money"+i, null));
			coupon.coupon_img_thumb = getString("coupon_img_thumb"+i, null);
			coupon.company_name = getString("company_name"+i, null);
			coupon.lat = getString("lat"+i, null);
			coupon.lng = getString("lng"+i, null);
			coupon.juli = Double.parseDouble(getString("juli"+i, null));
			coupon.point = Double.parseDouble(getString("point"+i, null));
			coupon.company_id = Integer.parseInt(getString("company_id"+i, null));
			coupon.trade = Integer.parseInt(getString("trade"+i, null));
			coup.add(coupon);
		}
		}
		}
		return coup;
	}
	
	public void setMapOverlay (List<E_Coupon> coupons) {
		// The caller's list is kept by reference, so getE_Coupon returns this same object while it
		// is non-empty.
		this.coupon = coupons;
		if(this.coupon!=null){
			// The count is written first, then each field under its name plus the index; a null
			// list writes nothing and leaves the old stored coupons for getE_Coupon to read.
			putInt(P_Map_Overlay_size, this.coupon.size());
		for(int i=0; i<this.coupon.size(); i++){
			putString("company_id"+i, this.coupon.get(i).company_id+"");
			putString("coupon_img"+i, this.coupon.get(i).coupon_img);
			putString("coupon_money"+i, this.coupon.get(i).coupon_money+"");
			putString("coupon_num"+i, this.coupon.get(i).coupon_num+"");
			putString("coupon_price"+i, this.coupon.get(i).coupon_price+"");
			putString("coupon_title"+i, this.coupon.get(i).coupon_title);
			putString("left_num"+i, this.coupon.get(i).left_num+"");
			putString("sell_num"+i, this.coupon.get(i).sell_num+"");
			putString("gift_money"+i, this.coupon.get(i).gift_money+"");
			putString("can_use_gift_money"+i, this.coupon.get(i).can_use_gift_money+"");
			putString("coupon_img_thumb"+i, this.coupon.get(i).coupon_img_thumb+"");
			putString("company_name"+i, this.coupon.get(i).company_name+"");
			putString("lat"+i, this.coupon.get(i).lat+"");
			putString("lng"+i, this.coupon.get(i).lng+"");
			putString("juli"+i, this.coupon.get(i).juli+"");
			putString("point"+i, this.coupon.get(i).point+"");
			putString("company_id"+i, this.coupon.get(i).company_id+"");
			putString("trade"+i, this.coupon.get(i).trade+"");
		}
		}
	}
	
	public void MapOut(){
		// A size of 0 makes getE_Coupon return a new empty list; the indexed keys stay in the file
		// but are no longer read.
		this.coupon = null;
		putInt(P_Map_Overlay_size, 0);
	}
}
