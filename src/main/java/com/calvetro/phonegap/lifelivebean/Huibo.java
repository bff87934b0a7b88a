package com.calvetro.phonegap.lifelivebean;

/**
 * 生命大学课堂回放（classroom/getCourseWaresByCourseBodyId.rest 的一项）
 */
public class Huibo {
    private String subject;
    private String token;
    private String videoUrl;
    private String createTime;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
