/*
 * Holds three string constants, each built by joining a package-style prefix with a suffix;
 * HOMEPAGE repeats the prefix twice.
 */
package com.garbera.external.service;

	public class RadioObject {
		public static final String HOMEPAGE = "cn.figo.canal.HomePage.Activity" + ".cn.figo.canal.HomePage.Activity";
		public static final String TELEVISION_BF = "cn.figo.canal.HomePage.Activity" + ".TelevisionPlayActivity_BF";
		public static final String TELEVISION_ZT = "cn.figo.canal.HomePage.Activity" + ".TelevisionPlayActivity_ZT";
	}
