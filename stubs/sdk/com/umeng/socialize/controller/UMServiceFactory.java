// Stand-in for the Umeng share SDK (com.umeng.socialize), which can't be had: gives a share
// service for a descriptor (a new one per call, so each keeps its own content and listeners).
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
