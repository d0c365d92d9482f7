package com.garbera.common;

public interface IMichClientListener {

	/**
	 * 回调客户端
	 * 
	 * @param name
	 * @param arg
	 * @return
	 */
	public String callClient(String name, String arg);

	/**
	 * 回调客户端
	 * 
	 * @param name
	 * @param arg1
	 * @param arg2
	 * @return
	 */
	public String callClient(String name, String arg1, String arg2);

	/**
	 * 回调客户端-Json方式
	 * 
	 * @param name
	 * @param argJ
	 * @return
	 */
	public String callClientJson(String name, String argJ);

}
