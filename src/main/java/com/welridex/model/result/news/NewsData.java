package com.welridex.model.result.news;

import java.util.List;

/**
 * 新闻分页
 */
public class NewsData {

    /**
     * 总页数
     */
    private int pages;

    /**
     * 新闻
     */
    private List<NewsEntity> list;

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<NewsEntity> getList() {
        return list;
    }

    public void setList(List<NewsEntity> list) {
        this.list = list;
    }
}
