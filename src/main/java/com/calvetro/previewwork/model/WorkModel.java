/*
 * Serializable holder of one homework record: question content and answer text, text and voice
 * comments, the Paperbean and Answerbean objects, student and child identifiers, counts, scores,
 * attachment data, and flags for edit state, marking and winter work. It has no logic, and fields
 * are read and written through plain getter and setter pairs with no validation. Any consistency
 * between related fields, such as attachaddrlist and attachaddrlistSize, is left to callers.
 * Boolean fields are boxed and start as null, while int fields start at 0.
 */
package com.calvetro.previewwork.model;

import com.calvetro.worklibtrace.model.Answerbean;
import com.calvetro.worklibtrace.model.Paperbean;

import java.io.Serializable;

public class WorkModel implements Serializable {
    // 新作业统一返回模型
    private String qucontent;
    private String comment;
    private String voicecomment;
    private String quanswer;
    /**
     * Serializing a WorkModel whose paperbean or answerbean is set needs those types to be
     * Serializable as well, otherwise writeObject throws NotSerializableException.
     */
    private Paperbean paperbean;
    /**
     * Boxed Boolean, null until set; getHasmarked returns that null, so unboxing it to boolean in
     * a condition throws NullPointerException.
     */
    private Boolean hasmarked;
    private String workId;
    private Answerbean answerbean;
    private String stuSid;// 当前学生sid
    private String childSid;
    private Boolean isEditExam;//当前页面是否是编辑状态
    private String childName;//学生或孩子姓名
    /**
     * Capitalised field; setSubjectId assigns it without this. because the parameter subjectId
     * differs in case, so renaming either one needs care.
     */
    private String SubjectId;
    /**
     * savecount and answercount are independent ints; nothing here keeps one bounded by the other.
     */
    private int savecount;
    private int answercount;
    private String title;
    private String depid;
    private String StuName;
    private String pointname;//步长评语
    /**
     * Defaults to 0 when never set.
     */
    private int status;//步长第几步标记
    /**
     * Set separately from attachaddrlist, which is a String; the setters do not derive one from
     * the other.
     */
    private int attachaddrlistSize;
    private String paperid;
    private Boolean flag = false;
    /**
     * allsocre and andesignscore hold scores as strings, so any arithmetic on them needs parsing
     * first.
     */
    private String allsocre;
    private String andesignscore;
    private String attachaddrlist;//附件列表
    /**
     * Raw JSON text stored as given; nothing here parses or checks it.
     */
    private String examJsonData;
    private Boolean isWinterWork;//是否是寒假作业

    public String getAttachaddrlist() {
        return attachaddrlist;
    }

    public void setAttachaddrlist(String attachaddrlist) {
        this.attachaddrlist = attachaddrlist;
    }

    public int getSavecount() {
        return savecount;
    }

    public void setSavecount(int savecount) {
        this.savecount = savecount;
    }

    public int getAnswercount() {
        return answercount;
    }

    public void setAnswercount(int answercount) {
        this.answercount = answercount;
    }

    public String getDepid() {
        return depid;
    }

    public void setDepid(String depid) {
        this.depid = depid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExamJsonData() {
        return examJsonData;
    }

    public void setExamJsonData(String examJsonData) {
        this.examJsonData = examJsonData;
    }

    public String getSubjectId() {
        return SubjectId;
    }

    public void setSubjectId(String subjectId) {
        SubjectId = subjectId;
    }

    public Boolean getIsWinterWork() {
        return isWinterWork;
    }

    public void setIsWinterWork(Boolean isWinterWork) {
        this.isWinterWork = isWinterWork;
    }

    public String getStuSid() {
        return stuSid;
    }

    public void setStuSid(String stuSid) {
        this.stuSid = stuSid;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public Boolean getIsEditExam() {
        return isEditExam;
    }

    public void setIsEditExam(Boolean isEditExam) {
        this.isEditExam = isEditExam;
    }

    public Boolean getHasmarked() {
        return hasmarked;
    }

    public void setHasmarked(Boolean hasmarked) {
        this.hasmarked = hasmarked;
    }

    public String getQucontent() {
        return qucontent;
    }

    public void setQucontent(String qucontent) {
        this.qucontent = qucontent;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getVoicecomment() {
        return voicecomment;
    }

    public void setVoicecomment(String voicecomment) {
        this.voicecomment = voicecomment;
    }

    public String getQuanswer() {
        return quanswer;
    }

    public void setQuanswer(String quanswer) {
        this.quanswer = quanswer;
    }

    public int getAttachaddrlistSize() {
        return attachaddrlistSize;
    }

    public void setAttachaddrlistSize(int attachaddrlistSize) {
        this.attachaddrlistSize = attachaddrlistSize;
    }

    public String getAllsocre() {
        return allsocre;
    }

    public void setAllsocre(String allsocre) {
        this.allsocre = allsocre;
    }

    public String getStuName() {
        return StuName;
    }

    /**
     * Writes the capitalised StuName field; the parameter stuName differs only in case.
     */
    public void setStuName(String stuName) {
        StuName = stuName;
    }

    public String getPointname() {
        return pointname;
    }

    public void setPointname(String pointname) {
        this.pointname = pointname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAndesignscore() {
        return andesignscore;
    }

    public void setAndesignscore(String andesignscore) {
        this.andesignscore = andesignscore;
    }

    public Paperbean getPaperbean() {
        return paperbean;
    }

    public void setPaperbean(Paperbean paperbean) {
        this.paperbean = paperbean;
    }

    public Answerbean getAnswerbean() {
        return answerbean;
    }

    public void setAnswerbean(Answerbean answerbean) {
        this.answerbean = answerbean;
    }

    public String getPaperid() {
        return paperid;
    }

    public void setPaperid(String paperid) {
        this.paperid = paperid;
    }

    public String getChildSid() {
        return childSid;
    }

    public void setChildSid(String childSid) {
        this.childSid = childSid;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

}
