/*
 * Payment result states, each tied to a numeric code; getByCode maps a code back to a state.
 */
package com.garbera.common;

public enum PayStatus {

	/**
	 * 支付状态的枚举值
	 */
	
	PaySuccess(100001),
	PayFail(100002),
	PayWatingSureResult(100003),//指银行处理中或者哪里悬停没走完的
	PayUnknow(1);
	
	private int payStatus = 0;

	private PayStatus() {

	}

	private PayStatus(int status) {
		payStatus = status;
	}
	
	public int value() {
		return payStatus;
	}
	
	/**
	 * Scans the values in order; getByCode(100002) returns PayFail, while an unmatched code such
	 * as 5, or the code 1, returns PayUnknow.
	 */
	public static PayStatus getByCode(int code) {
		for (int i = 0; i < PayStatus.values().length; i++) {
			if (PayStatus.values()[i].value() == code) {
				return PayStatus.values()[i];
			}
		}
		return PayStatus.PayUnknow;
	}
}
