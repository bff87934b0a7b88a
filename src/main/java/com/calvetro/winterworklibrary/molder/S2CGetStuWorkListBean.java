/*
 * Serializable record of one student homework row: the work and subject ids and names, knowledge
 * point, status, score, redo flag and times. Identity rests on workid alone, because equals and
 * hashCode use only that field, so hash-based collections treat rows with the same workid as one
 * entry.
 */
package com.calvetro.winterworklibrary.molder;

import java.io.Serializable;

public class S2CGetStuWorkListBean implements Serializable{

	private static final long serialVersionUID = -6315289813984815158L;

	private String  workid;             //作业ID  
	private String  workname;           //作业名称    
	private String   pointname;       //知识点
	private Integer status;//状态
	private String subjectid;//科目ID
	private String subjectname;//科目名称	
	private Integer score;//分数
	private Integer isredo;//是否重做
	private String donetime;//时间

	public String getWorkcreatetime() {
		return workcreatetime;
	}

	public void setWorkcreatetime(String workcreatetime) {
		this.workcreatetime = workcreatetime;
	}

	/**
	 * Set only through its setter. Neither the full constructor nor toString includes it.
	 */
	private String workcreatetime;


	/**
	 * Leaves status and workcreatetime null, so those two must be set through their setters.
	 */
	public S2CGetStuWorkListBean(String workid, String workname,
			String pointname,  String subjectid, String subjectname,
			Integer score, Integer isredo, String donetime) {

		this.workid = workid;
		this.workname = workname;
		this.pointname = pointname;
		this.subjectid = subjectid;
		this.subjectname = subjectname;
		this.score = score;
		this.isredo = isredo;
		this.donetime = donetime;
	}

	public S2CGetStuWorkListBean() {

	}



	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}

	public String getWorkname() {
		return workname;
	}

	public void setWorkname(String workname) {
		this.workname = workname;
	}

	public String getPointname() {
		return pointname;
	}

	public void setPointname(String pointname) {
		this.pointname = pointname;
	}





	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Integer getIsredo() {
		return isredo;
	}

	public void setIsredo(Integer isredo) {
		this.isredo = isredo;
	}

	public String getDonetime() {
		return donetime;
	}

	public void setDonetime(String donetime) {
		this.donetime = donetime;
	}

    @Override
	public String toString() {
		return "S2CGetStuWorkListBean [workid=" + workid + ", workname="
				+ workname + ", pointname=" + pointname + ", status=" + status
				+ ", subjectid=" + subjectid 
				+ ", subjectname=" + subjectname + ", score=" + score
				+ ", isredo=" + isredo + ", donetime=" + donetime + "]";
	}
    
    @Override
    public boolean equals(Object o) {
    	if (o instanceof S2CGetStuWorkListBean) {
    		S2CGetStuWorkListBean u = (S2CGetStuWorkListBean)o;
    		// Two beans match when both workids are null or both are equal, whatever their other
    		// fields hold.
    		return workid != null ? workid.equals(u.workid) : u.workid == null;
    	}
    	// Any other kind of object falls back to Object identity.
    	return super.equals(o);
    }

    @Override
    public int hashCode() {
    	// Consistent with equals: a null workid hashes to 0, the same as every other bean with a
    	// null workid.
    	return workid != null ? workid.hashCode() : 0;
    }
	
    
	


}
