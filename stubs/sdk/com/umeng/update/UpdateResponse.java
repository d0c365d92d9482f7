// Stand-in for the Umeng update SDK (com.umeng.update), which can't be had: the answer of an
// update check.
package com.umeng.update;

public class UpdateResponse {
	public final boolean hasUpdate;

	UpdateResponse(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}
}
