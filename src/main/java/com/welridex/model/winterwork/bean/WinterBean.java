/*
 * Describes one book with its title and grade details and the subjects it covers. Identity rests
 * on bookid alone, so two instances with the same bookid are equal whatever their other fields
 * hold.
 */
package com.welridex.model.winterwork.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 寒假作业 返回 对象数据封装
 */

public class WinterBean implements Serializable{

    private String bookid;
    private String booktitle;
    private String gradename;
    private String gradeid;
    private int gradenum;
    /**
     * Subjects are held both as a list and as the subjectids string. Nothing in this class keeps
     * the two consistent, so each must be set on its own.
     */
    private List<SubjectBean> subjectlist;
    private String subjectids;

    /**
     * Returns the stored list itself, so changes to it show up in this object, and the result is
     * null until the list is set.
     */
    public List<SubjectBean> getSubjectlist() {
        return subjectlist;
    }

    public void setSubjectlist(List<SubjectBean> subjectlist) {
        this.subjectlist = subjectlist;
    }

    public String getSubjectids() {
        return subjectids;
    }

    public void setSubjectids(String subjectids) {
        this.subjectids = subjectids;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getBooktitle() {
        return booktitle;
    }

    public void setBooktitle(String booktitle) {
        this.booktitle = booktitle;
    }

    public String getGradename() {
        return gradename;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    /**
     * An int that reads 0 until set, while gradename and gradeid remain null.
     */
    public int getGradenum() {
        return gradenum;
    }

    public void setGradenum(int gradenum) {
        this.gradenum = gradenum;
    }

    public String getGradeid() {
        return gradeid;
    }

    public void setGradeid(String gradeid) {
        this.gradeid = gradeid;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof WinterBean) {
            WinterBean u = (WinterBean) o;
            // A null bookid on this object throws NullPointerException; a null bookid on the other
            // object gives false.
            return bookid.equals(u.bookid);
        }

        // Null or any non-WinterBean argument reaches Object.equals and gets false.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // A null bookid hashes to 0, so the object can sit in a hash set before its id is known,
        // as long as equals is not called on it.
        return bookid == null ? 0 : bookid.hashCode();
    }
}
