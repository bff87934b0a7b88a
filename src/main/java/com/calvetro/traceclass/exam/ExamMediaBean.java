/*
 * A serializable holder for one media item: a type code, a play URI, an alternate image URI, an
 * insert index, an attachment list, a score string, a cover image and a video URL. It has only
 * getters and setters, with no validation or defaults beyond Java's field defaults.
 */
package com.calvetro.traceclass.exam;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：音视图信息bean
 */
public class ExamMediaBean implements Serializable {
    /**
     * Codes for the type field. Because an unset int field is 0, a new instance reports TYPE_NONE.
     */
    public static final int TYPE_NONE = 0;//没有
    public static final int TYPE_VIDEO = 1;//视频
    public static final int TYPE_AUDIO = 2;//音频
    public static final int TYPE_IMAGE = 3;//图片
    public static final int TYPE_TEXT = 4;//文字


    //媒体类型
    private int type;

    //播放地址
    private String uri;

    //当图片大小大于界面时，需要显示的图片路径
    private String showImageUri;

    //媒体insert的index位置
    private int index;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getShowImageUri() {
        return showImageUri;
    }

    public void setShowImageUri(String showImageUri) {
        this.showImageUri = showImageUri;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Stays null until setAttachaddrlist is called. The setter stores the list that is passed in.
     */
    private List<WorkAttachBean> attachaddrlist;

    public List<WorkAttachBean> getAttachaddrlist() {
        return attachaddrlist;
    }

    public void setAttachaddrlist(List<WorkAttachBean> attachaddrlist) {
        this.attachaddrlist = attachaddrlist;
    }

    /**
     * Stored as text, not a number, so callers must parse it themselves.
     */
    private String makeTeacherAllsocre;

    public String getMakeTeacherAllsocre() {
        return makeTeacherAllsocre;
    }

    public void setMakeTeacherAllsocre(String makeTeacherAllsocre) {
        this.makeTeacherAllsocre = makeTeacherAllsocre;
    }

    private String attachrescoverimg;

    public String getAttachrescoverimg() {
        return attachrescoverimg;
    }

    public void setAttachrescoverimg(String attachrescoverimg) {
        this.attachrescoverimg = attachrescoverimg;
    }

    private String videourl;

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }
}
