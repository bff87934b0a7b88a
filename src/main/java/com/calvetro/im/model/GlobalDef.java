/*
 * Process-wide static state: a user map, a current user and two server location strings, shared by
 * every caller.
 */
package com.calvetro.im.model;

import com.calvetro.iischool.db.UserDB;

import java.util.Map;

public class GlobalDef {

	/**
	 * Never assigned here; a caller must set it before getUser or upUser runs, or both throw
	 * NullPointerException.
	 */
	public static Map<String, UserDB> ALL_USERS;
	public static UserDB NOW_USER;

	public static String SERVER_ADDR = "203.0.113.10:9128";

	public static String FILE_UPADDR = "http://www.school-files.example/";

	public static UserDB getUser(long userid) {
		// Uses the same key as upUser, so a user stored with id 42 is found again under "U_42".
		return ALL_USERS.get("U_" + userid);
	}

	public static void upUser(UserDB user) {
		ALL_USERS.put("U_" + user.getUserId(), user);
	}
}
