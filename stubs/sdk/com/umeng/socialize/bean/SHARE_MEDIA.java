// Stand-in for the Umeng share SDK (com.umeng.socialize), which can't be had: the share targets
// the app names (through com.garbera.common.ShareCommon).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QZONE, TENCENT, WEIXIN
}
