/*
 * Class record for a teacher, filled either by JSON parsing in TearchGetClassInfoPacket or by hand
 * in loaderNetClassInfo. The hand-filled path sets only classid, classname and gradename and
 * leaves the rest at their defaults. Besides the server fields it carries two flags, isCanSelect
 * and isSelect, both false until set.
 */
package com.calvetro.tearchsendwork.model;

public class Teachermebers implements Cloneable{

	private String classid;
	private String classinnerid;
	private String classname;
	private String endTime;
	private String gradeid;
	private String gradename;
	private int gradenum;
	private int groupNum;
	private int kccode;
	private String kcname;
	private String startTime;
	private boolean isCanSelect = false;
	private boolean isSelect = false;

	public void setClassid(String value) {
		this.classid = value;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassinnerid(String value) {
		this.classinnerid = value;
	}

	public String getClassinnerid() {
		return classinnerid;
	}

	public void setClassname(String value) {
		this.classname = value;
	}

	public String getClassname() {
		return classname;
	}

	/**
	 * The accessor pair for isCanSelect is setCanSelect and isCanSelect, not named after the
	 * field.
	 */
	public void setCanSelect(boolean canSelect) {
		isCanSelect = canSelect;
	}

	public void setEndTime(String value) {
		this.endTime = value;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setGradeid(String value) {
		this.gradeid = value;
	}

	public String getGradeid() {
		return gradeid;
	}

	public void setGradename(String value) {
		this.gradename = value;
	}

	public String getGradename() {
		return gradename;
	}

	public void setGradenum(int value) {
		this.gradenum = value;
	}

	public int getGradenum() {
		return gradenum;
	}

	public void setGroupNum(int value) {
		this.groupNum = value;
	}

	public int getGroupNum() {
		return groupNum;
	}

	public void setKccode(int value) {
		this.kccode = value;
	}

	public int getKccode() {
		return kccode;
	}

	public void setKcname(String value) {
		this.kcname = value;
	}

	public String getKcname() {
		return kcname;
	}

	public void setSelect(boolean value) {
		this.isSelect = value;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public boolean isCanSelect() {
		return isCanSelect;
	}

	public void setStartTime(String value) {
		this.startTime = value;
	}

	public String getStartTime() {
		return startTime;
	}

	/**
	 * A shallow copy suffices: every field is a String, int or boolean, so the copy shares no
	 * mutable state. The checked exception is impossible because the class implements Cloneable.
	 */
	@Override
	public Object clone() {
		Teachermebers teachermebers = null;
		try{
			teachermebers = (Teachermebers)super.clone();
		}catch(CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		return teachermebers;
	}
}
