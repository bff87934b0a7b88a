package com.calvetro.tweetwork.model;

import com.calvetro.enty.Classlist;

import java.util.List;

/**
 * 老师任教的一个学科和该学科下的班级
 */
public class Data {
	private String subjectid;
	private String subjectname;
	private List<Classlist> classlist;
	private boolean select;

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

	public List<Classlist> getClasslist() {
		return classlist;
	}

	public void setClasslist(List<Classlist> classlist) {
		this.classlist = classlist;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
