/*
 * Sends the order-list, order-delete and order-detail requests under codes 14000, 14005 and 14004,
 * and onReqSuccess parses each reply by its code. The list becomes E_MyOrderList items, the detail
 * becomes an E_MyOrderInfo, and the delete reply stays a plain EntityBase. Parsing happens only
 * when resultStatus is true, but handleSuccess gets the entity either way, so callers check that
 * flag. An empty body or a network failure goes to handleFailure.
 */
package com.garbera.request;

import android.content.Context;

import com.ralvetro.DBCommon;
import com.loopj.android.http.RequestParams;
import com.garbera.entityjson.E_MyOrderInfo;
import com.garbera.entityjson.E_MyOrderList;
import com.network.common.EntityBase;
import com.network.common.EntityList;
import com.network.common.Request;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

/**
 * 订单 请求基类
 * @category Order
 *
 */
public class R_Order extends Request {

	public R_Order(Context context) {
		super(context);
	}

	public R_Order(Context context, RequestHandler handler) {
		super(context, handler);
	}

	/**
	 * 获取我的订单列表
	 * @param page
	 * @param per_page
	 * @param state    1未支付 2已支付 3已使用 4已退款
	 */
	public void getOrderList(int page, int per_page, String state) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("page", page);
		params.put("per_page", per_page);
		params.put("state", state);
		_HRequest.post("http://v2.api.example/index.php/api/member/get_my_order_list", params, 14000);
	}

	/**
	 * 删除订单
	 * @param order_num  订单号
	 */
	public void delOrderByOrderNum(String order_num) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("order_num", order_num);
		_HRequest.post("http://v2.api.example/index.php/api/member/set_order_del", params, 14005);
	}

	/**
	 * 获取订单详情
	 * @param order_num  订单号
	 */
	public void getOrderDetails(String order_num) {
		RequestParams params = new RequestParams();
		params.put("token", getToken());
		params.put("order_num", order_num);
		// The detail request uses code 14004 and the delete uses 14005; these codes, not the call
		// order, tie each reply to its case.
		_HRequest.post("http://v2.api.example/index.php/api/member/get_order_info_by_user", params, 14004);
	}

	@Override
	protected void onReqSuccess(int what, String result, HttpResponseParam responseParam) {
		switch (what) {
		case 14000:{//获取我的订单列表
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			EntityBase lEntity=new EntityBase(result);
			if (lEntity.resultStatus==true) {
				// The list is read from info, and its content array is mapped to E_MyOrderList
				// items in obj.
				EntityList eList=new EntityList(lEntity.info);
				if (eList!=null) {
					eList.obj=new E_MyOrderList().getListByArray(eList.content);
				}
				lEntity.list=eList;
			}
			handleSuccess(what, lEntity,responseParam);
		}break;

		case 14005:{//删除订单
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			EntityBase dEntity=new EntityBase(result);
			// Nothing is parsed: whether the order was removed is only in dEntity's status and
			// info.
			handleSuccess(what, dEntity,responseParam);
		}break;

		case 14004:{//获取订单详情
			if(DBCommon.model().isNullOrEmpty(result)){
				handleFailure(what, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25!",responseParam);
				return;
			}
			EntityBase iEntity=new EntityBase(result);
			if (iEntity.resultStatus==true) {
				// Parsed from info; with a false status obj stays unset.
				E_MyOrderInfo rEn=new E_MyOrderInfo(iEntity.info);
				iEntity.obj=rEn;
			}
			handleSuccess(what, iEntity,responseParam);
		}break;

		default:
			// Replies with any other code are ignored without a callback.
			break;
		}

	}

	@Override
	protected void onReqFailure(int what, HttpResponseParam responseParam) {
		handleFailure(what, "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5!",responseParam);
	}


}
