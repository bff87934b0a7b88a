/*
 * Serializable response holder for a class's results on one assignment: class averages of score
 * and time, counts of finished and unfinished students, a pass mark, and one StudentWorkDataBean
 * per student. It only stores and returns values; all fields start unset, so readers must handle
 * null for the boxed ones.
 */
package com.calvetro.im.model.bean;

import java.io.Serializable;
import java.util.List;

public class S2CGetClassMemWorkDataBean implements Serializable{
	
	private Long classaverscore;//班级作业平均成绩
    private Double classaverusetime;//班级作业平均用时
    private Long finishnum;//已完成学生数
    private Long unfinishnum;//未完成学生数
    /**
     * A primitive long, so an unset pass mark reads as 0 rather than null, unlike the boxed counts
     * above.
     */
    private long pascore;//及格分数
    private List<StudentWorkDataBean> stuworkdatalist;//个人作业数据
    public Long getClassaverscore() {
		return classaverscore;
	}
	public void setClassaverscore(Long classaverscore) {
		this.classaverscore = classaverscore;
	}
	public Double getClassaverusetime() {
		return classaverusetime;
	}
	public void setClassaverusetime(Double classaverusetime) {
		this.classaverusetime = classaverusetime;
	}
	public Long getFinishnum() {
		return finishnum;
	}
	public void setFinishnum(Long finishnum) {
		this.finishnum = finishnum;
	}
	public Long getUnfinishnum() {
		return unfinishnum;
	}
	public void setUnfinishnum(Long unfinishnum) {
		this.unfinishnum = unfinishnum;
	}
	public List<StudentWorkDataBean> getStuworkdatalist() {
		return stuworkdatalist;
	}
	/**
	 * Keeps the caller's list reference, so changes to that list afterwards show up in this bean.
	 */
	public void setStuworkdatalist(List<StudentWorkDataBean> studentWorkDataList) {
		this.stuworkdatalist = studentWorkDataList;
	}
	
	
	public long getPascore() {
		return pascore;
	}
	public void setPascore(long pascore) {
		this.pascore = pascore;
	}
	@Override
	public String toString() {
		return "S2CGetClassMemWorkDataBean [classaverscore=" + classaverscore
				+ ", classaverusetime=" + classaverusetime + ", finishnum="
				+ finishnum + ", unfinishnum=" + unfinishnum
				+ ", StudentWorkDataList=" + stuworkdatalist + "]";
	}

    
   
}
