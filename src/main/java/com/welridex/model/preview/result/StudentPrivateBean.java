package com.welridex.model.preview.result;

/**
 * 学生预习课时,按UserId区分用户
 */
public class StudentPrivateBean {

    private int id;

    /**
     * 课时id
     */
    private String lessonid;

    /**
     * 所属用户
     */
    private String UserId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLessonid() {
        return lessonid;
    }

    public void setLessonid(String lessonid) {
        this.lessonid = lessonid;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }
}
