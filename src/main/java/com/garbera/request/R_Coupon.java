/*
 * Covers browsing and buying coupons: details, paged and searchable package lists, gifting coupon
 * money to a friend, the user's remaining balance, spending gift money on an order, and two ways
 * to create an order. Each request method fills a RequestParams, in most cases with the base
 * Request's token, and posts it with its own numeric code. onReqSuccess switches on that code to
 * choose which entity class parses the reply's info. List replies are wrapped in an EntityList and
 * attached as list, single results go into obj, and the gift and cut-money replies are passed on
 * without parsing.
 */
package com.garbera.request;

import android.content.Context;

import com.ralvetro.DBCommon;
import com.loopj.android.http.RequestParams;
import com.garbera.entityjson.E_Coupon;
import com.garbera.entityjson.E_CouponCountMoney;
import com.garbera.entityjson.E_CouponDetails;
import com.garbera.entityjson.E_CouponList;
import com.garbera.entityjson.E_CouponPayResult;
import com.network.common.EntityBase;
import com.network.common.EntityList;
import com.network.common.Request;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

/**
 * 抵用券 请求基类
 * @category Coupon
 *
 */
public class R_Coupon extends Request {

	public R_Coupon(Context context) {
		super(context);
	}

	public R_Coupon(Context context, RequestHandler handler) {
		super(context, handler);
	}
	
	/**
	 * 获取现金卡详情
	 * @param coupon_id     类型ID
	 */
	public void getCouponDetail(int coupon_id) {
		// Unlike the other calls here, no token is sent, only the coupon id.
		RequestParams params = new RequestParams();
		params.put("coupon_id", coupon_id);
		_HRequest.post("http://v2.api.example/index.php/api/member/get_coupon_detail", params, 12001);
	}
	
	/**
	 * 赠送平台抵用券给好友
	 * @param money
	 * @param send_user_id     小于0时不传用户ID
	 * @param send_user_phone
	 */
	public void presentCouponToFriend(double money, int send_user_id, String send_user_phone) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("money", money);
		// A negative id is sent as an empty string, not left out. For example, -1 sends "" and 42
		// sends "42".
		params.put("send_user_id", send_user_id < 0 ? "" : String.valueOf(send_user_id));
		params.put("send_user_phone", send_user_phone);
		params.put("debug", 1);
		_HRequest.post("http://v2.api.example/index.php/api/member/set_coupon_money_send", params, 10022);
	}
	
	/**
	 * 获取个人剩余现金卡总额
	 */
	public void getMyCouponMoneyCount( ) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		// Same endpoint and code (10021) as R_Coupon_My.getMyCouponMoneyCount, and both classes
		// parse the reply as E_CouponCountMoney.
		_HRequest.post("http://v2.api.example/index.php/api/member/get_user_left_coupon_money", params, 10021);
	}
	
	
	/**
	 * 根据参数获取现金卡套餐列表
	 * @param trade     那种交易方式 
	 * @param orderby   排序
	 * @param lat       纬度
	 * @param lng       经度
	 * @param page
	 * @param per_page
	 * @param coupon_type   类型ID
	 */
	public void getCouponMoneyListSingle(int trade,int orderby,String lat,String lng,int page,int per_page,String coupon_type) {
		// Delegates with a null title, so the keyword value is null.
		getCouponMoneyListSingle(trade, orderby, lat, lng, page, per_page, coupon_type, null);
	}
	
	/**
	 * 根据参数获取现金卡套餐列表
	 * @param trade     那种交易方式 
	 * @param orderby   排序
	 * @param lat       纬度
	 * @param lng       经度
	 * @param page
	 * @param per_page
	 * @param coupon_type   类型ID
	 * @param title     搜索关键字
	 */
	public void getCouponMoneyListSingle(int trade,int orderby,String lat,String lng,int page,int per_page,String coupon_type, String title) { 
		// Blank coordinates fall back to the base class's getLat and getLng values.
		if(DBCommon.model().isNullOrEmpty(lat)) lat = getLat();
		if(DBCommon.model().isNullOrEmpty(lng)) lng = getLng();
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("trade", trade);
		params.put("orderby", orderby);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("coupon_type",coupon_type);
		params.put("page", page);
		params.put("per_page", per_page);
		params.put("keyword", title);
		// The area id comes from the base Request's getAreaID, not from the caller.
		params.put("area", getAreaID());
		// Code 12003 sends the reply to the E_Coupon list parser, which differs from the
		// E_CouponList parser used for 12004.
		_HRequest.post("http://v2.api.example/index.php/api/member/get_coupon_list_single", params, 12003);
	}
	
	/**
	 *  获取现金卡套餐列表
	 * @param trade     那种交易方式 
	 * @param orderby   排序
	 * @param lat       纬度
	 * @param lng       经度
	 * @param page
	 * @param per_page
	 */
	public void getCouponMoneyList(int trade, int orderby, String lat,
			String lng,  int page, int per_page) {
		if(DBCommon.model().isNullOrEmpty(lat)) lat= getLat();
		if(DBCommon.model().isNullOrEmpty(lng)) lng = getLng();
		
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("trade", trade);//交易方式
		params.put("orderby", orderby);// 排序
		params.put("lat", lat);//纬度
		params.put("lng", lng);//经度
		params.put("page", page);
		params.put("per_page", per_page);
		params.put("area", getAreaID());
		// Unlike the searchable variant, this sends no coupon_type or keyword, posts to a
		// different endpoint and uses code 12004.
		_HRequest.post("http://v2.api.example/index.php/api/member/get_coupon_list_v2", params, 12004);
	}
	
	/**
	 * 使用赠送金额   
	 * @param orderID  订单ID
	 * @param use_coupon_money  使用金额
	 */
	public void orderUseGifMoney(String orderID, double use_coupon_money) {
		RequestParams params=new RequestParams();
		params.put("token",getToken());
		params.put("order_num", orderID);
		params.put("use_coupon_money",use_coupon_money);
		// order_num carries the orderID string. The reply under 12013 is passed on as a bare
		// EntityBase with nothing parsed into it.
		_HRequest.post("http://v2.api.example/index.php/api/member/cut_money", params, 12013);
	}

	/**
	 * 创建订单
	 * @param coupon_id    优惠券ID
	 * @param coupon_amount    优惠券数量
	 * @param use_coupon_money  使用优惠金额
	 * @param telNum            用户手机号
	 */
	public void addOrder(int coupon_id, int coupon_amount, double use_coupon_money, String telNum) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("coupon_id", coupon_id);
		params.put("coupon_amount", coupon_amount);
		params.put("use_coupon_money", use_coupon_money);
		params.put("phone", telNum);
		
		// Unlike addOrder_, this sends no device id, client key or verification code. Both calls'
		// replies are parsed as E_CouponPayResult.
		_HRequest.post("http://v2.api.example/index.php/api/member/set_coupon_buy_v2", params, 12012);
	}
	
	/**
	 * 创建优惠券订单
	 * <br>返回结果 E_CouponPayResult.java
	 * @param orderID  优惠券ID
	 * @param coupon_amount  优惠券数量
	 * @param telNum   用户手机号
	 * @param telCode  手机验证码
	 * @param use_coupon_money  使用金额
	 */
	public void addOrder_(int orderID, int coupon_amount, String telNum, String telCode, double use_coupon_money) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("coupon_id", orderID);
		params.put("coupon_amount", coupon_amount);
		params.put("use_coupon_money", use_coupon_money);
		// client_key is a fixed constant, while device_id comes from the base Request for each
		// call.
		params.put("client_key", "CLIENT_KEY_PLACEHOLDER");
		params.put("device_id", getDeviceID());
		params.put("phone", telNum);
		params.put("code", telCode);
		
		_HRequest.post("http://v2.api.example/index.php/api/member/set_coupon_buy", params, 12011);
	}
	
	/**
	 * 组装优惠券订单参数（不发送请求）
	 * @param orderID  优惠券ID
	 */
	public void addOrder_(int orderID) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("coupon_id", orderID);
		
	}
	
	
	@Override
	protected void onReqSuccess(int what, String result, HttpResponseParam responseParam) {
		switch (what) {
		// Every case first turns a null or empty body into handleFailure, so an EntityBase is only
		// ever built from non-empty text.
		case 12001:{//获取现金卡详情
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			 EntityBase detailsEntity=new EntityBase(result);
			 // obj is set only when resultStatus is true. When it is false, the listener still
			 // gets the entity, but obj is unset.
			 if (detailsEntity.resultStatus==true) {
				E_CouponDetails rEn=new E_CouponDetails(detailsEntity.info);
				detailsEntity.obj=rEn;
			}
			handleSuccess(what, detailsEntity, responseParam);
		}break;
		
		case 10022:{//赠送平台抵用券给好友
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			 EntityBase pEntity=new EntityBase(result);
			// Nothing is parsed from the reply, so listeners receive only the EntityBase built
			// from the raw string.
			handleSuccess(what, pEntity, responseParam);
		}break;
		
		case 10021:{//获取个人剩余现金卡总额
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			 EntityBase mEntity=new EntityBase(result);
			 if (mEntity.resultStatus==true) {
				E_CouponCountMoney rEn=new E_CouponCountMoney(mEntity.info);
				mEntity.obj=rEn;
			}
			handleSuccess(what, mEntity, responseParam);
		}break;
		
		case 12003:{//根据参数获取现金卡套餐列表
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			 EntityBase sdEntity=new EntityBase(result);
			 if (sdEntity.resultStatus==true) {
				 // info is read as an EntityList whose content array becomes E_Coupon objects in
				 // eList.obj. The list is attached through sdEntity.list, not obj.
				 EntityList eList=new EntityList(sdEntity.info);
				 if (eList!=null) {
					 eList.obj=new E_Coupon().getListByArray(eList.content);
				}
				sdEntity.list=eList;
			}
			handleSuccess(what, sdEntity,responseParam);
		}break;
		
		case 12004:{//获取现金卡套餐列表
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			 EntityBase mdEntity=new EntityBase(result);
			 if (mdEntity.resultStatus==true) {
				 // Same shape as 12003, but the items are E_CouponList objects.
				 EntityList eList=new EntityList(mdEntity.info);
				 if (eList!=null) {
					 eList.obj=new E_CouponList().getListByArray(eList.content);
				}
				mdEntity.list=eList;
			}
			handleSuccess(what, mdEntity,responseParam);
		}break;
		
		case 12013:{//使用赠送金额
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			EntityBase ouEntity=new EntityBase(result);
			handleSuccess(what, ouEntity,responseParam);
		}break;
		
		case 12011:{//创建优惠券订单（带验证码）
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			 EntityBase buyEntity=new EntityBase(result);
			 // Both order-creation codes, 12011 and 12012, produce an E_CouponPayResult in obj,
			 // but only when the status is true.
			 if (buyEntity.resultStatus==true) {
				 E_CouponPayResult rEn=new E_CouponPayResult(buyEntity.info);
				 buyEntity.obj=rEn;
			}
			handleSuccess(what, buyEntity,responseParam);
		}break;
		
		case 12012:{//创建优惠券订单
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			EntityBase bEntity=new EntityBase(result);
			 if (bEntity.resultStatus==true) {
				 E_CouponPayResult rEn=new E_CouponPayResult(bEntity.info);
				 bEntity.obj=rEn;
			}
			handleSuccess(what, bEntity, responseParam);
		}break;

		// Codes not listed, including any that no method here sends, get no callback.
		default:
			break;
		}
		
	}

	@Override
	protected void onReqFailure(int what, HttpResponseParam responseParam) {
		// Every request code shares the same failure message.
		handleFailure(what, "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5!",responseParam);
	}


}
