package com.calvetro.newwork.model;

import java.util.List;

/**
 * 分页列表数据：dataList 为当前页的记录
 */
public class NewWorkStuListBean<T> {
    List<T> dataList;

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }
}
