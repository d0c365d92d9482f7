package com.network.common;

/**
 * 本应用数据清除管理器. SetupActivity keeps one; the clearing it shows is done there with
 * FileCache.
 */
public class DataCleanManager {

	public DataCleanManager() {
	}
}
