package com.calvetro.phonegap.lifelivebean;

/**
 * 生命大学课程消息（notify/query.rest 的 dataList 项）；readStatus 为 0 表示未读
 */
public class LifeUniversityListEnty {
    private String detail;
    private String createTime;
    private int readStatus;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

}
