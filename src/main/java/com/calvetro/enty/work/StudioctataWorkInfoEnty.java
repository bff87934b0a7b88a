/*
 * Holds one student's detailed view of an assignment: student, subject, timing, answer, scores,
 * comments and several list payloads, all as strings. Only the student attachment list is parsed
 * when it is set, into WorkAttachEnty objects. The paper, teacher attachment and class work lists
 * stay as the raw strings given. Scores and ranks are also stored as strings, with no parsing or
 * range checks.
 */
package com.calvetro.enty.work;

import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.Serializable;
import java.util.ArrayList;

public class StudioctataWorkInfoEnty implements Serializable {
    /**
     * Like every field here, package-private and null until set, except the attachment list, which
     * starts empty.
     */
    String sid;
    String doroomworkid;
    String stuimg;//学生头像
    String stuidphoto;//学生头像2
    String stuname;//学生名字
    String stuid;//学生用户id
    String stuclassname;//学生班级
    String subjectid;
    String subjectname;//学科名字
    String pointname;//知识点名字
    String qucontent;
    String starttime;//作业开始时间
    String endtime;//作业结束时间
    String qutitle;//作业抬头
    String quanswer;//作业答案文本
    /**
     * Scores such as this one are strings, so a blank or non-numeric value is stored and returned
     * as is.
     */
    String workscore;//作业得分

    public ArrayList<WorkAttachEnty> getWorkAttachEntyArrayList() {
        return workAttachEntyArrayList;
    }

    public void setWorkAttachEntyArrayList(ArrayList<WorkAttachEnty> workAttachEntyArrayList) {
        this.workAttachEntyArrayList = workAttachEntyArrayList;
    }

    /**
     * Filled only by setStudentAttachaddrList or by its own setter; the teacher attachment string
     * never feeds it.
     */
    ArrayList<WorkAttachEnty> workAttachEntyArrayList = new ArrayList<>();

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getDoroomworkid() {
        return doroomworkid;
    }

    public void setDoroomworkid(String doroomworkid) {
        this.doroomworkid = doroomworkid;
    }

    public String getStuimg() {
        return stuimg;
    }

    public void setStuimg(String stuimg) {
        this.stuimg = stuimg;
    }

    public String getStuidphoto() {
        return stuidphoto;
    }

    public void setStuidphoto(String stuidphoto) {
        this.stuidphoto = stuidphoto;
    }

    public String getStuname() {
        return stuname;
    }

    public void setStuname(String stuname) {
        this.stuname = stuname;
    }

    public String getStuid() {
        return stuid;
    }

    public void setStuid(String stuid) {
        this.stuid = stuid;
    }

    public String getStuclassname() {
        return stuclassname;
    }

    public void setStuclassname(String stuclassname) {
        this.stuclassname = stuclassname;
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

    public String getPointname() {
        return pointname;
    }

    public void setPointname(String pointname) {
        this.pointname = pointname;
    }

    public String getQucontent() {
        return qucontent;
    }

    public void setQucontent(String qucontent) {
        this.qucontent = qucontent;
    }

    /**
     * Start and end times are plain strings; nothing here checks their format or that one comes
     * before the other.
     */
    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getQutitle() {
        return qutitle;
    }

    public void setQutitle(String qutitle) {
        this.qutitle = qutitle;
    }

    public String getQuanswer() {
        return quanswer;
    }

    public void setQuanswer(String quanswer) {
        this.quanswer = quanswer;
    }

    public String getWorkscore() {
        return workscore;
    }

    public void setWorkscore(String workscore) {
        this.workscore = workscore;
    }

    public String getMultimediascore() {
        return multimediascore;
    }

    public void setMultimediascore(String multimediascore) {
        this.multimediascore = multimediascore;
    }

    /**
     * Stored as given; this class defines no set of allowed values.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getClassrank() {
        return classrank;
    }

    public void setClassrank(String classrank) {
        this.classrank = classrank;
    }

    public String getClassavgescore() {
        return classavgescore;
    }

    public void setClassavgescore(String classavgescore) {
        this.classavgescore = classavgescore;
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

    public String getPaperList() {
        return paperList;
    }

    /**
     * paperList and dopaperList are kept as raw strings and are not parsed here.
     */
    public void setPaperList(String paperList) {
        this.paperList = paperList;
    }

    public String getDopaperList() {
        return dopaperList;
    }

    public void setDopaperList(String dopaperList) {
        this.dopaperList = dopaperList;
    }

    public String getTeacherAttachaddrList() {
        return teacherAttachaddrList;
    }

    /**
     * Only stores the string; unlike the student list, it produces no parsed attachments.
     */
    public void setTeacherAttachaddrList(String teacherAttachaddrList) {
        this.teacherAttachaddrList = teacherAttachaddrList;
    }

    public String getStudentAttachaddrList() {
        return studentAttachaddrList;
    }

    public void setStudentAttachaddrList(String studentAttachaddrList) {
        // The raw string is stored first, so it is kept even when the list below is left
        // unchanged.
        this.studentAttachaddrList = studentAttachaddrList;
        // A null or empty argument keeps the previous list. Otherwise the field is reassigned, not
        // refilled, so whichever of this setter and setWorkAttachEntyArrayList runs last decides
        // the attachments.
        if (StringCompat.isNotNull(studentAttachaddrList)) {
            workAttachEntyArrayList = JsonOrEntyTools.getEntyList(studentAttachaddrList, WorkAttachEnty.class);
        }
    }

    public String getClassWorkList() {
        return classWorkList;
    }

    /**
     * Stored as a raw string; nothing here parses it.
     */
    public void setClassWorkList(String classWorkList) {
        this.classWorkList = classWorkList;
    }

    String multimediascore;//多媒体评分(得分）
    String status;//作业状态
    String classrank;
    String classavgescore;//课堂平均分
    String comment;//文字批语
    String voicecomment;//音频批语
    String paperList;//试题list
    String dopaperList;
    String teacherAttachaddrList;
    String studentAttachaddrList;//学生附件列表，设置时解析为附件列表
    String classWorkList;
}
