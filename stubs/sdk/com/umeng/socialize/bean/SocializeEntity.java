// Stand-in for the Umeng share SDK (com.umeng.socialize), which can't be had: what was offered for
// sharing, handed back with the share result.
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String descriptor;
	public final String content;
	public final String url;

	public SocializeEntity(String descriptor, String content, String url) {
		this.descriptor = descriptor;
		this.content = content;
		this.url = url;
	}
}
