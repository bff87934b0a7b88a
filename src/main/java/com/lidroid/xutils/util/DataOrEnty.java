package com.lidroid.xutils.util;

/**
 * 分页数据：HttpResult.data 的内容，dataList 保留原始 JSON 文本，由调用方解析成列表。
 */
public class DataOrEnty {
    private String dataList;
    private int totalPage;
    private int totalRecord;
    private int currentPage;

    public DataOrEnty() {
    }

    public String getDataList() {
        return dataList;
    }

    public void setDataList(String dataList) {
        this.dataList = dataList;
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

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
