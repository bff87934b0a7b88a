/*
 * Serializable holder that groups a list of local video entries under one time label.
 */
package com.calvetro.iischool.ui.talentshow;

import java.io.Serializable;
import java.util.ArrayList;

public class LocalVideoDataBean implements Serializable {
    String time;
    /**
     * Each entry carries a video path, its image path and a size string.
     */
    ArrayList<LocalVideoInfoBean> videoInfoBeanArrayList;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<LocalVideoInfoBean> getVideoInfoBeanArrayList() {
        return videoInfoBeanArrayList;
    }

    public void setVideoInfoBeanArrayList(ArrayList<LocalVideoInfoBean> videoInfoBeanArrayList) {
        this.videoInfoBeanArrayList = videoInfoBeanArrayList;
    }
}
