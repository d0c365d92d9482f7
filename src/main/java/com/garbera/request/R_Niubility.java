/*
 * Sends the guessing-activity and stylist-application requests under codes 21001 to 21004, and
 * onReqSuccess parses the reply for each code into an EntityBase. When their status is true, the
 * list and detail replies also get a typed list. The guess and apply replies pass through as a
 * plain EntityBase, so callers read resultStatus and info themselves. Empty bodies and network
 * failures go to handleFailure instead.
 */
package com.garbera.request;

import android.content.Context;

import com.ralvetro.DBCommon;
import com.loopj.android.http.RequestParams;
import com.garbera.entityjson.E_Bid;
import com.garbera.entityjson.E_Guess;
import com.network.common.EntityBase;
import com.network.common.EntityList;
import com.network.common.Request;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.util.Map;

/**
 * 竞猜活动、发型师申请 请求基类
 * @category Niubility
 *
 */
public class R_Niubility extends Request {

	public R_Niubility(Context context) {
		super(context);
	}

	public R_Niubility(Context context, RequestHandler handler) {
		super(context, handler);
	}

	/**
	 * 获取竞猜活动列表
	 * @param page
	 */
	public void getGuestingActivitys(int page) {
		RequestParams params = new RequestParams();
		// The list call is paged and sends no token, unlike the three calls below.
		params.put("page", page);
		_HRequest.post("http://v2.api.example/index.php/api/member/get_jingcaihuodong", params, 21001);
	}

	/**
	 * 获取竞猜活动详情
	 * @param active_id  活动ID
	 */
	public void getGuestingDetail(String active_id) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("active_id", active_id);
		_HRequest.post("http://v2.api.example/index.php/api/member/get_jingcaihuodong_detail", params, 21002);
	}

	/**
	 * 竞猜
	 * @param active_id  活动ID
	 * @param price      竞猜金额
	 */
	public void guess(String active_id, String price) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("active_id", active_id);
		params.put("price", price);
		_HRequest.post("http://v2.api.example/index.php/api/member/set_jingcaihuodong", params, 21003);
	}

	/**
	 * 申请参加活动
	 * @param form  realname, position, idCard, phone, shopname, address, introduction
	 */
	public void apply(Map<String, String> form) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		// Each form entry is sent as its own parameter under its own key, so the map's keys must
		// be the names the server expects, e.g. realname or phone.
		for (Map.Entry<String, String> item : form.entrySet()) {
			params.put(item.getKey(), item.getValue());
		}
		_HRequest.post("http://v2.api.example/index.php/api/member/set_stylidt_apply", params, 21004);
	}

	@Override
	protected void onReqSuccess(int what, String result, HttpResponseParam responseParam) {
		switch (what) {
		case 21001:{//获取竞猜活动列表
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			EntityBase gEntity=new EntityBase(result);
			if (gEntity.resultStatus==true) {
				EntityList eList=new EntityList(gEntity.info);
				if (eList!=null) {
					// Each item of the content array becomes an E_Guess, and the list is stored in
					// obj.
					eList.obj=new E_Guess().getListByArray(eList.content);
				}
				gEntity.list=eList;
			}
			handleSuccess(what, gEntity,responseParam);
		}break;

		case 21002:{//获取竞猜活动详情: info = {info, me}, 竞猜记录 list 在根节点
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			EntityBase dEntity=new EntityBase(result);
			if (dEntity.resultStatus==true) {
				// Unlike the list case, EntityList gets the whole reply string, while dEntity.info
				// still holds the detail for the caller to parse.
				EntityList eList=new EntityList(result);
				if (eList!=null) {
					eList.obj=new E_Bid().getListByArray(eList.content);
				}
				dEntity.list=eList;
			}
			handleSuccess(what, dEntity,responseParam);
		}break;

		case 21003:{//竞猜
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			EntityBase sEntity=new EntityBase(result);
			// Nothing is parsed: whether the guess was accepted is only in sEntity's status and
			// info.
			handleSuccess(what, sEntity,responseParam);
		}break;

		case 21004:{//申请参加活动
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			EntityBase aEntity=new EntityBase(result);
			handleSuccess(what, aEntity,responseParam);
		}break;

		default:
			// Codes not listed here get no callback at all.
			break;
		}

	}

	@Override
	protected void onReqFailure(int what, HttpResponseParam responseParam) {
		handleFailure(what, "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5!",responseParam);
	}


}
