package com.calvetro.talentshow.ui;

import java.io.Serializable;

/**
 * 一个本地视频：路径、缩略图路径、大小，以及来源类型(0 拍摄，1 本地选择)
 */
public class LocalVideoInfoBean implements Serializable {
    String videoImagPath;
    String videoPath;
    String videoSize;
    int type;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoImagPath() {
        return videoImagPath;
    }

    public void setVideoImagPath(String videoImagPath) {
        this.videoImagPath = videoImagPath;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
