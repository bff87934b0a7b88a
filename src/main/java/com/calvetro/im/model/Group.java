package com.calvetro.im.model;

import com.calvetro.iischool.db.UserDB;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人分组：组名和组内成员
 */
public class Group implements Serializable {
	private String groupName;
	private List<UserDB> members;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<UserDB> getMembers() {
		return members;
	}

	public void setMembers(List<UserDB> members) {
		this.members = members;
	}
}
