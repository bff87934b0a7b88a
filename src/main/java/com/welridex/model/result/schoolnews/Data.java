package com.welridex.model.result.schoolnews;

import java.util.List;

/**
 * 学校新闻分页数据
 */
public class Data<T> {

    private List<T> datalist;

    public List<T> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<T> datalist) {
        this.datalist = datalist;
    }
}
