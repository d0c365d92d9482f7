package com.garbera.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.garbera.entityjson.E_OrderInfo;
import com.garbera.pay.IMichPay;

/**
 * 支付宝支付: PayTask.pay blocks, so it runs on a worker thread; its result string goes to the
 * activity's handler as message SDK_PAY_FLAG, to be read with Result.
 */
public class AlipayEntity implements IMichPay {

	public static final int SDK_PAY_FLAG = 10021;

	@Override
	public void pay(E_OrderInfo order, final Activity mContent, final Handler mHandle) {
		final String orderInfo = getOrderInfo(order);
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(mContent);
				String result = alipay.pay(orderInfo);

				Message msg = mHandle.obtainMessage();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandle.sendMessage(msg);
			}
		}).start();
	}

	// 订单信息
	private String getOrderInfo(E_OrderInfo order) {
		StringBuffer sb = new StringBuffer();
		sb.append("out_trade_no=\"").append(order.OrderID).append("\"");
		sb.append("&subject=\"").append(order.ProductName).append("\"");
		sb.append("&body=\"").append(order.Description).append("\"");
		sb.append("&total_fee=\"").append(order.Price).append("\"");
		return sb.toString();
	}
}
