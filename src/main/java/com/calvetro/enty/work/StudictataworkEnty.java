/*
 * Holds one student's submission record for an assignment attachment: identifiers, names, scores,
 * paths and media links, mostly as raw strings. Setting attachlist parses it into a list of
 * WorkAttachEnty objects. getSubmittime trims the stored time on each read. All other fields are
 * stored and returned unchanged.
 */
package com.calvetro.enty.work;

import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 附件使用到
 */
public class StudictataworkEnty implements Serializable {

    /**
     * Only stored; nothing in this class sets it from attachlist or from the parsed list.
     */
    int attachIndex;//所属附件索引

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    String img;

    public int getAttachIndex() {
        return attachIndex;
    }

    public void setAttachIndex(int attachIndex) {
        this.attachIndex = attachIndex;
    }

    public ArrayList<WorkAttachEnty> getWorkAttachEntyArrayList() {
        return workAttachEntyArrayList;
    }

    public void setWorkAttachEntyArrayList(ArrayList<WorkAttachEnty> workAttachEntyArrayList) {
        this.workAttachEntyArrayList = workAttachEntyArrayList;
    }

    /**
     * Starts empty and is reassigned as a whole, not refilled, by setAttachlist or by its own
     * setter.
     */
    ArrayList<WorkAttachEnty> workAttachEntyArrayList = new ArrayList<>();

    public String getAttachlist() {
        return attachlist;
    }

    public void setAttachlist(String attachlist) {
        // The raw string is stored first, so it is kept even when the list below is left
        // unchanged.
        this.attachlist = attachlist;
        // A null or empty argument keeps the previous list. Otherwise the field is reassigned to
        // the parsed list, so a list fetched earlier by getWorkAttachEntyArrayList is not updated.
        // Whichever of setAttachlist and setWorkAttachEntyArrayList runs last decides the list.
        if (StringCompat.isNotNull(attachlist)) {
            workAttachEntyArrayList = JsonOrEntyTools.getEntyList(attachlist, WorkAttachEnty.class);

        }
    }

    String attachlist;//老师布置的附件信息
    String id;//主键id
    String stuid;//学生id
    String username;//学生姓名

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStuid() {
        return stuid;
    }

    public void setStuid(String stuid) {
        this.stuid = stuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getByname() {
        return byname;
    }

    public void setByname(String byname) {
        this.byname = byname;
    }

    public String getSubmittime() {
        // Null gives an empty string. Otherwise the last two characters are dropped, so a
        // 21-character value is returned as its first 19. The field keeps the full value, so
        // repeated reads do not trim further. A non-null value needs at least two characters for
        // the substring bounds.
        return StringCompat.isNull(submittime) ? "" : submittime.substring(0, submittime.length() - 2);
    }

    public void setSubmittime(String submittime) {
        this.submittime = submittime;
    }

    public int getMarkcount() {
        return markcount;
    }

    public void setMarkcount(int markcount) {
        this.markcount = markcount;
    }

    public int getAttachcount() {
        return attachcount;
    }

    public void setAttachcount(int attachcount) {
        this.attachcount = attachcount;
    }

    public String getAttachid() {
        return attachid;
    }

    public void setAttachid(String attachid) {
        this.attachid = attachid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public String getRoomworkid() {
        return roomworkid;
    }

    public void setRoomworkid(String roomworkid) {
        this.roomworkid = roomworkid;
    }

    public String getDoscore() {
        return doscore;
    }

    public void setDoscore(String doscore) {
        this.doscore = doscore;
    }

    public String getDoroomworkid() {
        return doroomworkid;
    }

    public void setDoroomworkid(String doroomworkid) {
        this.doroomworkid = doroomworkid;
    }

    /**
     * An int that defaults to 0; no mapping of its values exists in this class.
     */
    public int getAttachtype() {
        return attachtype;
    }

    public void setAttachtype(int attachtype) {
        this.attachtype = attachtype;
    }

    public String getAttachpath() {
        return attachpath;
    }

    public void setAttachpath(String attachpath) {
        this.attachpath = attachpath;
    }

    public String getAttachrespath() {
        return attachrespath;
    }

    public void setAttachrespath(String attachrespath) {
        this.attachrespath = attachrespath;
    }

    public String getPointid() {
        return pointid;
    }

    public void setPointid(String pointid) {
        this.pointid = pointid;
    }

    public String getAttachrescoverimg() {
        return attachrescoverimg;
    }

    public void setAttachrescoverimg(String attachrescoverimg) {
        this.attachrescoverimg = attachrescoverimg;
    }

    public String getAttachsuffix() {
        return attachsuffix;
    }

    public void setAttachsuffix(String attachsuffix) {
        this.attachsuffix = attachsuffix;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getPhpurl() {
        return phpurl;
    }

    public void setPhpurl(String phpurl) {
        this.phpurl = phpurl;
    }

    public String getVideopath() {
        return videopath;
    }

    public void setVideopath(String videopath) {
        this.videopath = videopath;
    }

    public String getTextcontent() {
        return textcontent;
    }

    public void setTextcontent(String textcontent) {
        this.textcontent = textcontent;
    }

    String byname;//学生名字
    String submittime;//提交时间
    /**
     * Defaults to 0; only its setter changes it.
     */
    int markcount;

    String attachid;//附件名称id
    String name;//附件名称

    String ownerid;//老师id
    String roomworkid;
    /**
     * The score is kept as a string; nothing here parses it.
     */
    String doscore;
    String doroomworkid;
    int attachtype;//附件类型
    String attachpath;//	附件路径
    String attachrespath;//附件原图路径
    String pointid;//试题ID
    String attachrescoverimg;
    String attachsuffix;
    String videourl;
    String phpurl;
    String videopath;
    String textcontent;//音频解析文本
    /**
     * A separate count that is not kept in step with workAttachEntyArrayList, so the two can
     * differ after setAttachlist.
     */
    int attachcount;
}
