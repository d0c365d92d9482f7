// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had: the answer to a PayReq.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	public String prepayId;

	@Override
	public int getType() {
		return PayReq.TYPE_PAY;
	}
}
