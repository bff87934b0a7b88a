/*
 * Carries the fields of one work assignment and becomes the request body in TearchSendWorkPacket
 * through JSON.toJSONString, so the getter names set the JSON keys. It holds no checks or defaults
 * beyond Java's own: unset lists and strings stay null and type stays 0.
 */
package com.calvetro.tearchsendwork.model;

import java.util.List;

/**
 * 老师布置作业vo类
 */
public class ParamAddWork {

    /**
     * 作业内容
     */
    private String qucontent;
    /**
     * 服务器返回的作业id
     */
    private List<String> paperlist;
    /**
     * 知识点
     */
    private String pointid;
    /**
     * 作业开始时间
     */
    private String starttime;
    /**
     * 作业结束时间
     */
    private String endtime;
    /**
     * //老师 ID
     */
    private String teacherid;
    /**
     * 布置给哪些班级 classid
     */
    private List<String> classidlist;
    /**
     * 类型 是试卷还是作业
     */
    private int type;
    /**
     * 作业发布终端类型
     * 老师终端类型 PC,MAC,IPAD,ANDROID,WINPHONE,OTHER
     */
    private String terminaltype;
    private List<C2SRoomWorkAttachBean> attachaddrlist;
    /**
     * 作业发布终端消息 测试时传 选择恢复
     */
    private String terminalmsg;

    public List<String> getPaperlist() {
        return paperlist;
    }

    /**
     * This and the other list setters store the caller's list by reference, so edits the caller
     * makes to it before sending still reach the JSON.
     */
    public void setPaperlist(List<String> paperlist) {
        this.paperlist = paperlist;
    }

    public String getPointid() {
        return pointid;
    }

    public void setPointid(String pointid) {
        this.pointid = pointid;
    }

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

    public String getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    public List<String> getClassidlist() {
        return classidlist;
    }

    public void setClassidlist(List<String> classidlist) {
        this.classidlist = classidlist;
    }

    public int getType() {
        return type;
    }

    /**
     * type is a plain int, so when it is never set, 0 is what gets sent.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getTerminaltype() {
        return terminaltype;
    }

    public void setTerminaltype(String terminaltype) {
        this.terminaltype = terminaltype;
    }

    public String getQucontent() {
        return qucontent;
    }

    public void setQucontent(String qucontent) {
        this.qucontent = qucontent;
    }

    public List<C2SRoomWorkAttachBean> getAttachaddrlist() {
        return attachaddrlist;
    }

    public void setAttachaddrlist(List<C2SRoomWorkAttachBean> attachaddrlist) {
        this.attachaddrlist = attachaddrlist;
    }

    public String getTerminalmsg() {
        return terminalmsg;
    }

    public void setTerminalmsg(String terminalmsg) {
        this.terminalmsg = terminalmsg;
    }
}
