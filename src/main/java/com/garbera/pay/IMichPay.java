package com.garbera.pay;

import android.app.Activity;
import android.os.Handler;

import com.garbera.entityjson.E_OrderInfo;

/**
 * 支付方式: starts paying the order; the result reaches the activity through mHandle.
 */
public interface IMichPay {
	public void pay(E_OrderInfo order, Activity mContent, Handler mHandle);
}
