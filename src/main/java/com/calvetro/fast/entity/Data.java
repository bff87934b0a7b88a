package com.calvetro.fast.entity;

import java.util.List;

/**
 * 应用商店列表数据：当前页的应用
 */
public class Data {

    private List<DataList> datalist;

    public List<DataList> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<DataList> datalist) {
        this.datalist = datalist;
    }
}
