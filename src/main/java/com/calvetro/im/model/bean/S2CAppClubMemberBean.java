/*
 * Carries a club's membership split by role: one creator record plus separate lists of managers,
 * members and entries awaiting review, all built from S2CAppCommunityMemberInfo.
 */
package com.calvetro.im.model.bean;

import java.io.Serializable;
import java.util.List;

public class S2CAppClubMemberBean implements Serializable {

	private S2CAppCommunityMemberInfo       creater;
    /**
     * None of the lists is initialised here, so each getter returns null until its setter has run;
     * callers must check before iterating.
     */
    private List<S2CAppCommunityMemberInfo> managerlist;
	private List<S2CAppCommunityMemberInfo> memberlist;
    private List<S2CAppCommunityMemberInfo> needchecklist;

	public S2CAppCommunityMemberInfo getCreater() {
		return creater;
	}
	public void setCreater(S2CAppCommunityMemberInfo creater) {
		this.creater = creater;
	}
	public List<S2CAppCommunityMemberInfo> getManagerlist() {
		return managerlist;
	}
	public void setManagerlist(List<S2CAppCommunityMemberInfo> managerlist) {
		this.managerlist = managerlist;
	}
	public List<S2CAppCommunityMemberInfo> getMemberlist() {
		return memberlist;
	}
	public void setMemberlist(List<S2CAppCommunityMemberInfo> memberlist) {
		this.memberlist = memberlist;
	}
	public List<S2CAppCommunityMemberInfo> getNeedchecklist() {
		return needchecklist;
	}
	public void setNeedchecklist(List<S2CAppCommunityMemberInfo> needchecklist) {
		this.needchecklist = needchecklist;
	}
}
