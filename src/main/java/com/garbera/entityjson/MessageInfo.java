/*
 * Maps server error codes to a short constant name and a user-facing message text, and looks them
 * up by code. The table is filled in the constructor, so each instance, including each one
 * returned by model(), carries its own copy. getMsg and getDescribe read the same entry and differ
 * only in the field they return and in what they return for an unknown code.
 */
package com.garbera.entityjson;

import java.util.HashMap;
import java.util.Map;

public class MessageInfo
{
	private Map<String, Item> mList = new HashMap<String, Item>();

	public static MessageInfo model()
	{
		// Builds a new instance, and so a new table, on every call.
		return new MessageInfo();
	}
	
	public MessageInfo()
	{
		initial();
	}
	
	private void initial()
	{
		/**
		 * 公用错误码
		 */
		Item v1 = new Item("-99001", "MISSING_PARAM", "提交信息不完整");//校验必要参数是否缺失
		// Each entry is keyed by its own code; adding an entry with a code already present would
		// replace the earlier one.
		mList.put(v1.errorCode, v1);
		Item v2 = new Item("-99002", "INVALID_CLIENT_KEY", "client key 不正确");//验证client_key是否正确
		mList.put(v2.errorCode, v2);
		/**
		 * 账号相关
		 */
		Item v11 = new Item("-10001", "INCORRECT_ACCOUNT_LENGHT", "账号长度不正确");//校验失败
		mList.put(v11.errorCode, v11);
		Item v12 = new Item("-10002", "ACCOUNT_USED", "账号已被使用");//手机号、邮箱已使用
		mList.put(v12.errorCode, v12);
		Item v13 = new Item("-10003", "ACCOUNT_NOT_EXIST", "账号未被使用");//账号不存在
		mList.put(v13.errorCode, v13);
		Item v14 = new Item("-10004", "ACCOUNT_FROZEN", "账号被冻结");//账号被冻结
		mList.put(v14.errorCode, v14);
		Item v15 = new Item("-10005", "INCORRECT_ACCOUNT_OR_PASSWORD", "账号或密码错误");//账号或密码错误
		mList.put(v15.errorCode, v15);
		Item v16 = new Item("-10006", "INVALID_TOKEN", "账号信息异常,请重新登录");//token信息无效
		mList.put(v16.errorCode, v16);
		Item v17 = new Item("-10007", "INVALID_SMS_CODE", "短信验证码无效");//短信验证码无效
		mList.put(v17.errorCode, v17);
		Item v18 = new Item("-10008", "NO_COMPANY_BELONG", "账号未绑定过");//账号未绑定商家
		mList.put(v18.errorCode, v18);
		Item v19 = new Item("-10009", "ALREADY_COMPANY_BELONG", "账号已绑定过");//账号已绑定商家
		mList.put(v19.errorCode, v19);

		/**
		 * 购物券相关
		 */
		Item v111 = new Item("-40001", "COUPON_NOT_EXIST", "券不存在");
		mList.put(v111.errorCode, v111);
		Item v112 = new Item("-40002", "COUPON_NOT_BEGIN", "券未生效");
		mList.put(v112.errorCode, v112);
		Item v113 = new Item("-40003", "COUPON_END", "券已失效");
		mList.put(v113.errorCode, v113);
		/**
		 * 取现、活动相关
		 */
		Item v114 = new Item("-50001", "ACTIVE_MONEY_NOT_ENOUGH", "活动金额超出总数");//领取红包
		mList.put(v114.errorCode, v114);
		Item v115 = new Item("-50002", "No_eligible_active", "没有资格领取");//领取红包
		mList.put(v115.errorCode, v115);
		Item v116 = new Item("-50003", "ACTIVE_NOT_EXIST", "活动不存在");//领取或分享
		mList.put(v116.errorCode, v116);
		Item v117 = new Item("-50004", "ALREADY_ACTIVE", "您已经参加过活动");//领取红包
		mList.put(v117.errorCode, v117);
		Item v118 = new Item("-80001", "ALWAYS_APPLY", "您已经申请过认证");
		mList.put(v118.errorCode, v118);
		

	}
	/**
	 * 根据错误码获取本地返回信息
	 */
	public String getMsg(String errorCode)
	{
		// Returns the constant name, such as "MISSING_PARAM" for "-99001", or empty text for an
		// unknown code.
		return mList.containsKey(errorCode)?mList.get(errorCode).msg:"";		
	}
	
	public String getDescribe(String errorCode)
	{
		// Returns the message text for a known code; an unknown code comes back as itself, so
		// "-12345" gives "-12345" and null gives "null".
		return mList.containsKey(errorCode)?mList.get(errorCode).describe:""+errorCode;			
	}
	
	private class Item
	{
		private String errorCode;
		private String msg;
		private String describe;
		/**
		 * Holds one table row; its fields are private to the inner class but readable from
		 * MessageInfo.
		 */
		public Item(String code,String Msg,String Dscribe)
		{
			errorCode = code;
			msg = Msg;
			describe = Dscribe;
		}
	}
}
