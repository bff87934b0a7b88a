package com.calvetro.app.notice.enty;

import java.io.Serializable;

/**
 * 通知的附件：type 2 图片，3 语音(time 为语音秒数)；path 为目录，name 为文件名，postfix 为后缀
 */
public class AttachmentEnty implements Serializable {
    int type;
    String name;
    String path;
    int time;
    String postfix;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getPostfix() {
        return postfix;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }
}
