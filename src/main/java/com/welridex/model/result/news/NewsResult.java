package com.welridex.model.result.news;

/**
 * 新闻列表返回
 */
public class NewsResult {

    private NewsData data;

    public NewsData getData() {
        return data;
    }

    public void setData(NewsData data) {
        this.data = data;
    }
}
