/*
 * Serializable record of one local video: the video file path, the path of its image and its size
 * kept as display text.
 */
package com.calvetro.iischool.ui.talentshow;

import java.io.Serializable;

public class LocalVideoInfoBean implements Serializable {
    String videoImagPath;
    String videoPath;
    /**
     * Stored as a String, so the formatting is set by whoever fills it in.
     */
    String videoSize;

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
}
