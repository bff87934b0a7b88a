package com.welridex.model.chat.entity;

import java.io.Serializable;

/**
 * 视频消息内容
 */
public class VideoEntity implements Serializable {

    /**
     * 视频路径
     */
    private String filePath;

    /**
     * 缩略图路径
     */
    private String imgPath;

    /**
     * 时长
     */
    private int duration;

    /**
     * 大小
     */
    private int size;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
