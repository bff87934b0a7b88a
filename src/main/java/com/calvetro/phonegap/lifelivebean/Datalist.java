package com.calvetro.phonegap.lifelivebean;

/**
 * 生命大学直播间信息（classroom/query.rest 的 dataList 项）
 */
public class Datalist {
    private String genseeName;
    private String studentClientToken;
    private String studentJoinUrl;

    public String getGenseeName() {
        return genseeName;
    }

    public void setGenseeName(String genseeName) {
        this.genseeName = genseeName;
    }

    public String getStudentClientToken() {
        return studentClientToken;
    }

    public void setStudentClientToken(String studentClientToken) {
        this.studentClientToken = studentClientToken;
    }

    public String getStudentJoinUrl() {
        return studentJoinUrl;
    }

    public void setStudentJoinUrl(String studentJoinUrl) {
        this.studentJoinUrl = studentJoinUrl;
    }

}
