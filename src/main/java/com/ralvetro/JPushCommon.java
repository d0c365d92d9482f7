/*
 * Registers an alias with the JPush service for the given context and logs the outcome through a
 * callback shared by the instance; the tags are passed as null.
 */
package com.ralvetro;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class JPushCommon {

	private static final String TAG = "JPushCommon";
	
	public static JPushCommon newModel(){
		return new JPushCommon();
	}

	// 设置别名
	public void setAlias(Context applicationContext, String alias) {
		JPushInterface.setAliasAndTags(applicationContext,
				alias, null, mAliasCallback);
	}
	
	/**
	 * Code 0 logs success, 6002 logs the timeout message at info level, and any other code is
	 * logged as an error; nothing retries the call.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

		}

	};
}
