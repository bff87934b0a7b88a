package com.welridex.model.winterwork.bean;

/**
 * 获取学校列表的请求
 */
public class GainSchoolInfoSend {

    private int curpage;

    private int pagesize;

    /**
     * 年级
     */
    private int gradenum;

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

    public int getGradenum() {
        return gradenum;
    }

    public void setGradenum(int gradenum) {
        this.gradenum = gradenum;
    }
}
