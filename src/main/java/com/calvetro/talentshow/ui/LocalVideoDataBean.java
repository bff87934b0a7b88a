/*
 * A serializable group of local video entries stored under a single time string, with plain
 * getters and setters.
 */
package com.calvetro.talentshow.ui;

import java.io.Serializable;
import java.util.ArrayList;

public class LocalVideoDataBean implements Serializable {

    String time;
    /**
     * The list is stored as given and is not copied.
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
