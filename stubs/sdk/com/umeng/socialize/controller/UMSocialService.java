// Stand-in for the Umeng share SDK (com.umeng.socialize), which can't be had. The share service:
// it keeps the content to share, but no share client (QQ, Weibo, WeChat) is on this device, so
// every share answers "not shared" (stCode NOT_SHARED) to the listeners, on the main thread.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	/** The share result when nothing was shared. */
	public static final int NOT_SHARED = -1;

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();
	private String shareContent;
	private String shareUrl;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareUrl(String url) {
		shareUrl = url;
	}

	/** Listeners told of every share of this service. */
	public void registerListener(SnsPostListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	/** The share board: it finds no share client to offer, so nothing is shared. */
	public void openShare(Activity activity, boolean closeAfterShare) {
		answer(null, null);
	}

	/** Shares the content to one target directly: its client is missing, so nothing is shared. */
	public void postShare(Context context, SHARE_MEDIA media, SnsPostListener listener) {
		answer(media, listener);
	}

	private void answer(final SHARE_MEDIA media, final SnsPostListener listener) {
		final SocializeEntity entity = new SocializeEntity(descriptor, shareContent, shareUrl);
		Log.i("UMSocialService", "share " + (media == null ? "(board)" : media) + " \"" + shareContent
				+ "\" " + shareUrl + ": no share client, not shared");
		final List<SnsPostListener> to = new ArrayList<SnsPostListener>(listeners);
		if (listener != null && !to.contains(listener))
			to.add(listener);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (SnsPostListener l : to)
					l.onComplete(media, NOT_SHARED, entity);
			}
		});
	}
}
