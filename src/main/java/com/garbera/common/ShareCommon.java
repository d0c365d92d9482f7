package com.garbera.common;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 分享: the app's share calls over the share service. initialUM opens the share board with a text
 * and a link; ShareAll / shareToQZone / shareToTencentWBlog / shareToWebchat pick the target and
 * shareText sends the text to it. A context that is a SnsPostListener is told the result.
 */
public class ShareCommon {

	private static final String DESCRIPTOR = "com.umeng.share";

	private Context _context;
	private Activity _activity;
	private UMSocialService mController;
	// null: the share board (all targets)
	private SHARE_MEDIA _media;

	public ShareCommon(Context context) {
		_context = context;
		if (context instanceof Activity) {
			_activity = (Activity) context;
		}
		mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
		if (context instanceof SocializeListeners.SnsPostListener) {
			mController.registerListener((SocializeListeners.SnsPostListener) context);
		}
	}

	public ShareCommon(Activity activity) {
		this((Context) activity);
	}

	// 设置分享内容并打开分享面板
	public void initialUM(String text, String url) {
		mController.setShareContent(text);
		mController.setShareUrl(url);
		mController.openShare(_activity, false);
	}

	public ShareCommon ShareAll() {
		_media = null;
		return this;
	}

	// QQ空间
	public ShareCommon shareToQZone() {
		_media = SHARE_MEDIA.QZONE;
		return this;
	}

	// 腾讯微博
	public ShareCommon shareToTencentWBlog() {
		_media = SHARE_MEDIA.TENCENT;
		return this;
	}

	// 微信
	public ShareCommon shareToWebchat() {
		_media = SHARE_MEDIA.WEIXIN;
		return this;
	}

	public void shareText(String text) {
		mController.setShareContent(text);
		if (_media == null) {
			mController.openShare(_activity, false);
		} else {
			mController.postShare(_context, _media, null);
		}
	}
}
