/*
 * Holds eight JsonData values for the IISchool home page statistics, one per metric, each behind a
 * getter and setter pair. There are no checks and no defaults, so any metric never set stays null.
 */
package com.calvetro.fast.stati;

/**
 * IISchool 首页数据
 */
public class DataObject {


    //1.页面浏览量
    private JsonData PageViews;
    //2.访问用户数
    private JsonData UniqueVisitors;
    //3.说课引课 个数
    private JsonData PrepareLessons;
    //4.上课指导 个数
    private JsonData AttendClass;
    //5.发布作业 个数
    private JsonData PublishWorks;
    //6.提交作业 个数
    private JsonData DoWorks;
    //7.微视频
    private JsonData MicroVideo;
    //8 共享资源
    private JsonData Resources;

    public JsonData getPageViews() {
        return PageViews;
    }

    public void setPageViews(JsonData pageViews) {
        // The parameter differs from the capitalized field only in case, so plain assignment
        // reaches the field without this.
        PageViews = pageViews;
    }

    public JsonData getUniqueVisitors() {
        return UniqueVisitors;
    }

    public void setUniqueVisitors(JsonData uniqueVisitors) {
        UniqueVisitors = uniqueVisitors;
    }

    public JsonData getPrepareLessons() {
        return PrepareLessons;
    }

    public void setPrepareLessons(JsonData prepareLessons) {
        PrepareLessons = prepareLessons;
    }

    public JsonData getAttendClass() {
        return AttendClass;
    }

    public void setAttendClass(JsonData attendClass) {
        AttendClass = attendClass;
    }

    public JsonData getPublishWorks() {
        return PublishWorks;
    }

    public void setPublishWorks(JsonData publishWorks) {
        PublishWorks = publishWorks;
    }

    public JsonData getDoWorks() {
        return DoWorks;
    }

    public void setDoWorks(JsonData doWorks) {
        DoWorks = doWorks;
    }

    public JsonData getMicroVideo() {
        return MicroVideo;
    }

    public void setMicroVideo(JsonData microVideo) {
        MicroVideo = microVideo;
    }

    public JsonData getResources() {
        return Resources;
    }

    /**
     * Like every setter here, it stores null as given, so getResources then returns null.
     */
    public void setResources(JsonData resources) {
        Resources = resources;
    }
}
