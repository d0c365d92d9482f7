// Stand-in for the JPush push SDK (cn.jpush.android.api), which can't be had: the answer to
// JPushInterface.setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** code 0: the alias and tags are set. */
	void gotResult(int code, String alias, Set<String> tags);
}
