package com.calvetro.im.model;

import com.calvetro.iischool.db.UserDB;

import java.io.Serializable;
import java.util.List;

/**
 * 组织机构节点：下级机构和本级成员
 */
public class Org implements Serializable {
	private String orgName;
	private List<Org> childOrg;
	private List<UserDB> users;

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public List<Org> getChildOrg() {
		return childOrg;
	}

	public void setChildOrg(List<Org> childOrg) {
		this.childOrg = childOrg;
	}

	public List<UserDB> getUsers() {
		return users;
	}

	public void setUsers(List<UserDB> users) {
		this.users = users;
	}
}
