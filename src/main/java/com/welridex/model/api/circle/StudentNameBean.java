package com.welridex.model.api.circle;

/**
 * 一条家庭学习记录
 */
public class StudentNameBean {

    /**
     * 学生姓名
     */
    private String studentName;

    /**
     * 评语
     */
    private String comment;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 评分
     */
    private double score;

    /**
     * 图片,逗号分隔
     */
    private String studyImg;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getStudyImg() {
        return studyImg;
    }

    public void setStudyImg(String studyImg) {
        this.studyImg = studyImg;
    }
}
