package com.welridex.model.result.news;

import java.io.Serializable;

/**
 * 一条新闻
 */
public class NewsEntity implements Serializable {

    /**
     * 标题
     */
    private String title;

    /**
     * 缩略图
     */
    private String thumbUrl;

    /**
     * 新闻地址
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
