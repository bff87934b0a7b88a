/*
 * Holds a user's type, id and name, and toString renders them as a JSON object string keyed
 * UserType, UserID and UserName.
 */
package com.calvetro.phonegap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	public UserType getUserType() {
		return userType;
	}

	public void setUserType(UserType userType) {
		this.userType = userType;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	private UserType userType;
	private String   userID;
	private String   userName;

	@Override
	public String toString() {
		JSONObject jo = new JSONObject();
		try {
			// org.json's put removes the key when the value is null, so a new, empty instance
			// prints as {}.
			jo.put("UserType", this.userType);
			jo.put("UserID", this.userID);
			jo.put("UserName", this.userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
