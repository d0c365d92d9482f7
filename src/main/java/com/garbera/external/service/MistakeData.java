/*
 * Turns error codes given as strings into Chinese user messages by comparing the input against a
 * fixed chain of codes. An unknown code is returned unchanged, so any non-null input yields text
 * that can be shown. A null input throws NullPointerException at the first comparison.
 */
package com.garbera.external.service;

public class MistakeData {
	/**
	 * 错误返回码
	 * @param data
	 * @return
	 */
	public static String getMistake(String data){
		String value=data;
		// The codes contain no letters, so equalsIgnoreCase behaves like equals. The -99 codes
		// cover incomplete requests and client keys, -10 accounts and tokens, and -20 bookings,
		// payments and top-ups.
		if(data.equalsIgnoreCase("-99001")){
			value="提交信息不完整";
		}else if(data.equalsIgnoreCase("-99002")){
			value="client key 不正确";
		}else if(data.equalsIgnoreCase("-10001")){
			value="账号长度不正确";
		}else if(data.equalsIgnoreCase("-10002")){
			value="账号已被注册";
		}else if(data.equalsIgnoreCase("-10003")){
			value="账号未注册";
		}else if(data.equalsIgnoreCase("-10004")){
			value="账号被冻结";
		}else if(data.equalsIgnoreCase("-10005")){
			value="账号或密码错误";
		}else if(data.equalsIgnoreCase("-10006")){
			value="token无效";
		}else if(data.equalsIgnoreCase("-10007")){
			value="短信验证码无效";
		}else if(data.equalsIgnoreCase("-20001")){
			value="预约id无效";
		}else if(data.equalsIgnoreCase("-20002")){
			value="预约商家id对应不上";
		}else if(data.equalsIgnoreCase("-20003")){
			value="预约订单已经存在支付链接";
		}else if(data.equalsIgnoreCase("-20004")){
			value="预约订单已经支付完毕";
		}else if(data.equalsIgnoreCase("-20005")){
			value="余额不足，请先充值！";
		}else if(data.equalsIgnoreCase("-20006")){
			value="预付id与实际消费金额不相符";
		}else if(data.equalsIgnoreCase("-20007")){
			value="支付不存在";
		}else if(data.equalsIgnoreCase("-20008")){
			value="支付不属于用户";
		}else if(data.equalsIgnoreCase("-20009")){
			value="支付单已评论/评分";
		}else if(data.equalsIgnoreCase("-20010")){
			value="预约的时间已过";
		}else if(data.equalsIgnoreCase("-20011")){
			value="充值无效，此二维码已充值过 ！";
		}
		return value;
	}
}
