package com.welridex.model.result.news;

import java.io.Serializable;

/**
 * 首页微课
 */
public class MicroClass implements Serializable {

    /**
     * 标题
     */
    private String title;

    /**
     * 封面
     */
    private String coverPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
