package com.welridex.model.winterwork.bean;

import java.util.List;

/**
 * 寒暑假作业分页数据
 */
public class WinterWorkSubjectData<T> {

    private List<T> dataList;

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }
}
