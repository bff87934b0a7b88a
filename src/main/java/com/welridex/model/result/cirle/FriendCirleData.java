package com.welridex.model.result.cirle;

import java.util.List;

/**
 * 圈子分页数据 {dataList,currentPage,totalPage,totalRecord,time}
 */
public class FriendCirleData<T> {

    private int currentPage;

    private int totalPage;

    private int totalRecord;

    private List<T> dataList;

    /**
     * 服务器时间
     */
    private String time;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
