// Stand-in for the Umeng share SDK (com.umeng.socialize), which can't be had: the share listeners.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
	public interface SnsPostListener {
		/** stCode 200: shared; anything else: not shared. */
		void onComplete(SHARE_MEDIA media, int stCode, SocializeEntity entity);
	}
}
