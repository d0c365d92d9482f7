/*
 * Holds two shared string keys for a user's id and name.
 */
package com.garbera.tcp;

public class C {
	public static final String UID = "user_id";
	public static final String UNAME = "user_name";
}
