package com.welridex.model.chat.entity;

import java.io.Serializable;

/**
 * 名片中的文件
 */
public class FileItem implements Serializable {

    /**
     * 文件名
     */
    private String fname;

    /**
     * 文件路径
     */
    private String fpath;

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFpath() {
        return fpath;
    }

    public void setFpath(String fpath) {
        this.fpath = fpath;
    }
}
