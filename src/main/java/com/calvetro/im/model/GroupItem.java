/*
 * Item that carries a parent id, a visibility flag, a text label, a list of ids and, optionally,
 * an Org or a UserDB. Each of the three constructors calls setUid, which stores a new random UUID,
 * so every item gets its own uid. The constructors differ only in which of org and user they
 * attach, and the other one stays null. nodeNum is set by none of them and stays 0 until
 * setNodeNum is called.
 */
package com.calvetro.im.model;

import com.calvetro.iischool.db.UserDB;

import java.util.List;
import java.util.UUID;

public class GroupItem {
	private int nodeNum;
	private String uid;
	private String pid;
	private boolean show;
	private String txt;
	private List<String> pidList;
	UserDB user;
	Org org;

	public Org getOrg() {
		return org;
	}

	public void setOrg(Org org) {
		this.org = org;
	}

	public UserDB getUser() {
		return user;
	}

	public void setUser(UserDB user) {
		this.user = user;
	}

	public List<String> getPidList() {
		return pidList;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show up in this
	 * item.
	 */
	public void setPidList(List<String> pidList) {
		this.pidList = pidList;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public int getNodeNum() {
		return nodeNum;
	}

	public void setNodeNum(int nodeNum) {
		this.nodeNum = nodeNum;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = UUID.randomUUID().toString();
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	/**
	 * Attaches neither an Org nor a UserDB, so getOrg and getUser both return null.
	 */
	public GroupItem(String pid, boolean show, String txt, List<String> pidList) {
		setUid(null);
		this.pid = pid;
		this.show = show;
		this.txt = txt;
		this.pidList = pidList;
	}

	public GroupItem(String pid, boolean show, String txt, List<String> pidList, Org org) {
		setUid(null);
		this.pid = pid;
		this.show = show;
		this.txt = txt;
		this.org = org;
		this.pidList = pidList;
	}

	public GroupItem(String pid, boolean show, String txt, List<String> pidList, UserDB user) {
		setUid(null);
		this.pid = pid;
		this.show = show;
		this.txt = txt;
		this.user = user;
		this.pidList = pidList;
	}

	/**
	 * Includes org and user through their own toString, or prints null for whichever is not
	 * attached.
	 */
	@Override
	public String toString() {
		return "GroupItem [nodeNum=" + nodeNum + ", uid=" + uid + ", pid=" + pid + ", show=" + show + ", txt=" + txt
				+ ", pidList=" + pidList + ", org=" + org + ", user=" + user + "]";
	}

}
