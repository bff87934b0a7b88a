/*
 * Holds the paging and filter values for one request for a school's list of works. These are the
 * page number and size, the school, the subject, the grade, a flag and the student id. Nothing
 * here validates or defaults them.
 */
package com.welridex.model.winterwork.bean;

public class GainSchoolWinterWorklistSend {

    private String flag;
    /**
     * curpage, pagesize and gradenum are ints and read 0 when never set, so a caller that forgets
     * to set the page size sends 0.
     */
    private int curpage;
    private int pagesize;
    private String schoolid;
    private String subjectid;
    private int gradenum;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getCurpage() {
        return curpage;
    }

    public void setCurpage(int curpage) {
        this.curpage = curpage;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public int getGradenum() {
        return gradenum;
    }

    public void setGradenum(int gradenum) {
        this.gradenum = gradenum;
    }

    /**
     * Unlike the other fields, stuid is public, so it can be assigned directly without going
     * through setStuid.
     */
    public String stuid;

    public String getStuid() {
        return stuid;
    }

    public void setStuid(String stuid) {
        this.stuid = stuid;
    }

}
