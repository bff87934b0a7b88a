package com.calvetro.previewwork.databean;

/**
 * 学生端作业列表中的一条作业
 */
public class Stuworklistdatabean extends com.welridex.model.result.grades.TeracherGraden {
	private String id;
	private String workid;
	private String qutitle;
	private String qucontent;
	private String pointname;
	private String subjectid;
	private String subjectname;
	private String stuid;
	private String stuname;
	private String roomclassid;
	private String workcreatetime;
	private String workstarttime;
	private String workendtime;
	private int status;
	private int type;
	private int publictype;
	private int totalscore;
	private String allscore;
	private int submitnum;
	private int unsubmitnum;
	private int ypycount;
	private String isneedsignature;
	private String issignature;
	private String isrecommend;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}

	public String getQutitle() {
		return qutitle;
	}

	public void setQutitle(String qutitle) {
		this.qutitle = qutitle;
	}

	public String getQucontent() {
		return qucontent;
	}

	public void setQucontent(String qucontent) {
		this.qucontent = qucontent;
	}

	public String getPointname() {
		return pointname;
	}

	public void setPointname(String pointname) {
		this.pointname = pointname;
	}

	public String getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public String getSubjectname() {
		return subjectname;
	}

	public void setSubjectname(String subjectname) {
		this.subjectname = subjectname;
	}

	public String getStuid() {
		return stuid;
	}

	public void setStuid(String stuid) {
		this.stuid = stuid;
	}

	public String getStuname() {
		return stuname;
	}

	public void setStuname(String stuname) {
		this.stuname = stuname;
	}

	public String getRoomclassid() {
		return roomclassid;
	}

	public void setRoomclassid(String roomclassid) {
		this.roomclassid = roomclassid;
	}

	public String getWorkcreatetime() {
		return workcreatetime;
	}

	public void setWorkcreatetime(String workcreatetime) {
		this.workcreatetime = workcreatetime;
	}

	public String getWorkstarttime() {
		return workstarttime;
	}

	public void setWorkstarttime(String workstarttime) {
		this.workstarttime = workstarttime;
	}

	public String getWorkendtime() {
		return workendtime;
	}

	public void setWorkendtime(String workendtime) {
		this.workendtime = workendtime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPublictype() {
		return publictype;
	}

	public void setPublictype(int publictype) {
		this.publictype = publictype;
	}

	public int getTotalscore() {
		return totalscore;
	}

	public void setTotalscore(int totalscore) {
		this.totalscore = totalscore;
	}

	public String getAllscore() {
		return allscore;
	}

	public void setAllscore(String allscore) {
		this.allscore = allscore;
	}

	public int getSubmitnum() {
		return submitnum;
	}

	public void setSubmitnum(int submitnum) {
		this.submitnum = submitnum;
	}

	public int getUnsubmitnum() {
		return unsubmitnum;
	}

	public void setUnsubmitnum(int unsubmitnum) {
		this.unsubmitnum = unsubmitnum;
	}

	public int getYpycount() {
		return ypycount;
	}

	public void setYpycount(int ypycount) {
		this.ypycount = ypycount;
	}

	public String getIsneedsignature() {
		return isneedsignature;
	}

	public void setIsneedsignature(String isneedsignature) {
		this.isneedsignature = isneedsignature;
	}

	public String getIssignature() {
		return issignature;
	}

	public void setIssignature(String issignature) {
		this.issignature = issignature;
	}

	public String getIsrecommend() {
		return isrecommend;
	}

	public void setIsrecommend(String isrecommend) {
		this.isrecommend = isrecommend;
	}
}
