package com.welridex.model.result.schoolnews;

import java.io.Serializable;

/**
 * 一条学校新闻
 */
public class Datalist implements Serializable {

    /**
     * 新闻id
     */
    private String contentid;

    /**
     * 标题
     */
    private String title;

    /**
     * 发布时间
     */
    private String publishtime;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }
}
