package com.welridex.model.api.circle;

import java.util.List;

/**
 * 已发布的家庭学习记录分页
 */
public class PublishedInformationRequestDataBean {

    /**
     * 当前页
     */
    private int currentPage;

    /**
     * 是否有下一页
     */
    private boolean hashNextPage;

    /**
     * 记录
     */
    private List<StudentNameBean> dataList;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean getHashNextPage() {
        return hashNextPage;
    }

    public void setHashNextPage(boolean hashNextPage) {
        this.hashNextPage = hashNextPage;
    }

    public List<StudentNameBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<StudentNameBean> dataList) {
        this.dataList = dataList;
    }
}
