/*
 * Carries one video record with its uploader, school and category details, plus display helpers
 * for the review status and the updater time. It mostly holds fields with getters and setters. Two
 * getters derive their result instead of returning the raw field: getStatusText maps the numeric
 * status to a label, and getUpdatortime trims everything from the first dot onward.
 */
package com.welridex.model.talent.VideoTalentHome;

import java.io.Serializable;

public class GetVideoTalentHomeDataContent implements Serializable {

    /**
     * The fields have no access modifier, so code in the same package can read them directly and
     * skip the trimming done in getUpdatortime.
     */
    String videoid;
    String userid;
    String categoryid;
    String schoolid;
    String title;
    String videorul;
    String videoimg;
    String source;
    /**
     * Counts such as clicks and videopraisecount are held as Strings, so any arithmetic needs an
     * explicit parse by the caller.
     */
    String clicks;
    String remarks;
    /**
     * Read through getStatusText; as an int it is 0 until set, which maps to the empty label.
     */
    int status;
    String createtime;
    String schoolname;
    String forename;
    String catagoryname;
    String optip;
    String updatorid;
    String updatortime;
    String baiduurl;
    String appbaiduurl;
    /**
     * ordernum and isused are ints and default to 0 when never set.
     */
    int ordernum;
    int isused;
    String videopraisecount;
    public String getBaiduurl() {
        return baiduurl;
    }

    public void setBaiduurl(String baiduurl) {
        this.baiduurl = baiduurl;
    }

    public String getAppbaiduurl() {
        return appbaiduurl;
    }

    public void setAppbaiduurl(String appbaiduurl) {
        this.appbaiduurl = appbaiduurl;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Status 1 gives 待审核 (pending review), 2 gives 未通过 (not passed), and 3 gives 已通过 (passed). Any
     * other value, including the default 0 or a negative number, gives an empty string rather than
     * null. For example, status 2 fails the first test and matches the second, so the method
     * returns 未通过.
     */
    public String getStatusText(){
        return (getStatus()==1)?"待审核":(getStatus()==2)?"未通过":(getStatus()==3)?"已通过":"";
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getClicks() {
        return clicks;
    }

    public void setClicks(String clicks) {
        this.clicks = clicks;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    // drops the fractional seconds part
    public String getUpdatortime() {
        // The argument is a regex, so the dot is escaped to match a literal dot; for example
        // "a.b.c" splits to [a, b, c] and "a" is returned. Text with no dot comes back whole.
        // updatortime must be non-null here, or split throws NullPointerException. A value made
        // only of dots splits to an empty array, so index 0 throws ArrayIndexOutOfBoundsException.
        return updatortime.split("\\.")[0];
    }

    public void setUpdatortime(String updatortime) {
        this.updatortime = updatortime;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getForename() {
        return forename;
    }

    public void setForename(String forename) {
        this.forename = forename;
    }

    public String getCatagoryname() {
        return catagoryname;
    }

    public void setCatagoryname(String catagoryname) {
        this.catagoryname = catagoryname;
    }

    public String getOptip() {
        return optip;
    }

    public void setOptip(String optip) {
        this.optip = optip;
    }

    public String getUpdatorid() {
        return updatorid;
    }

    public void setUpdatorid(String updatorid) {
        this.updatorid = updatorid;
    }

    public int getIsused() {
        return isused;
    }

    public void setIsused(int isused) {
        this.isused = isused;
    }

    public int getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(int ordernum) {
        this.ordernum = ordernum;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    /**
     * The getter and setter keep the field's spelling videorul, so callers must use getVideorul
     * and setVideorul.
     */
    public String getVideorul() {
        return videorul;
    }

    public void setVideorul(String videorul) {
        this.videorul = videorul;
    }

    public String getVideoimg() {
        return videoimg;
    }

    public void setVideoimg(String videoimg) {
        this.videoimg = videoimg;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideopraisecount() {
        return videopraisecount;
    }

    public void setVideopraisecount(String videopraisecount) {
        this.videopraisecount = videopraisecount;
    }
}
