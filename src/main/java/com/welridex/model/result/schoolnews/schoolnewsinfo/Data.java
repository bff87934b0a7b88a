/*
 * Holds the fields of one school news item as a plain mutable record with no logic. Every field is
 * private and has a matching setter and getter that store and return the value unchanged, with no
 * validation or conversion. All fields are Strings except visitnum, so flags such as ispushfocus,
 * isbold or isoutnews and the publishtime value stay as whatever text was supplied.
 */
package com.welridex.model.result.schoolnews.schoolnewsinfo;

public class Data {
    private String homeid;

    public void setHomeid(String homeid) {
        this.homeid = homeid;
    }

    public String getHomeid() {
        return this.homeid;
    }

    private String channelid;

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getChannelid() {
        return this.channelid;
    }

    private String contentid;

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getContentid() {
        return this.contentid;
    }

    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * The is* fields below are kept as Strings, not booleans, so callers must compare them as
     * text; nothing here parses or checks their values.
     */
    private String ispushfocus;

    public void setIspushfocus(String ispushfocus) {
        this.ispushfocus = ispushfocus;
    }

    public String getIspushfocus() {
        return this.ispushfocus;
    }

    private String ispushhome;

    public void setIspushhome(String ispushhome) {
        this.ispushhome = ispushhome;
    }

    public String getIspushhome() {
        return this.ispushhome;
    }

    private String isbold;

    public void setIsbold(String isbold) {
        this.isbold = isbold;
    }

    public String getIsbold() {
        return this.isbold;
    }

    private String isred;

    public void setIsred(String isred) {
        this.isred = isred;
    }

    public String getIsred() {
        return this.isred;
    }

    private String isitalic;

    public void setIsitalic(String isitalic) {
        this.isitalic = isitalic;
    }

    public String getIsitalic() {
        return this.isitalic;
    }

    private String isoutnews;

    public void setIsoutnews(String isoutnews) {
        this.isoutnews = isoutnews;
    }

    public String getIsoutnews() {
        return this.isoutnews;
    }

    private String titleimg;

    public void setTitleimg(String titleimg) {
        this.titleimg = titleimg;
    }

    public String getTitleimg() {
        return this.titleimg;
    }

    private String microimg;

    public void setMicroimg(String microimg) {
        this.microimg = microimg;
    }

    public String getMicroimg() {
        return this.microimg;
    }

    private String descs;

    public void setDescs(String descs) {
        this.descs = descs;
    }

    public String getDescs() {
        return this.descs;
    }

    /**
     * Kept as raw text; no parsing or time-zone handling happens in this class, so any formatting
     * is left to the caller.
     */
    private String publishtime;

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public String getPublishtime() {
        return this.publishtime;
    }

    private String publisher;

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublisher() {
        return this.publisher;
    }

    private String linkurl;

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getLinkurl() {
        return this.linkurl;
    }

    /**
     * The only primitive field, so it reads 0 until set, while every String field reads null; a 0
     * here cannot be told apart from a value that was never set.
     */
    private int visitnum;

    public void setVisitnum(int visitnum) {
        this.visitnum = visitnum;
    }

    public int getVisitnum() {
        return this.visitnum;
    }

}
