package com.welridex.model.chat.entity;

import java.io.Serializable;

/**
 * 聊天消息,保存在MessageTable
 * isRoom为群聊消息(roomId为群id),否则fromId为对方爱号,selfId为当前用户
 * isMT为自己发出的消息
 */
public class ChatMessage extends ChatEntity implements Serializable {

    /**
     * 服务器消息id
     */
    private String sever_Id;

    /**
     * 消息时间
     */
    private long date;

    /**
     * 发送状态
     */
    private int state;

    /**
     * 发送/下载进度
     */
    private int progress;

    /**
     * 文件长度(语音为秒数)
     */
    private long fileLength;

    /**
     * 远程文件地址
     */
    private String remoteUrl;

    /**
     * 远程缩略图地址
     */
    private String remoteMinUrl;

    /**
     * 标记(已读/已听)
     */
    private int mark;

    public String getSever_Id() {
        return sever_Id;
    }

    public void setSever_Id(String sever_Id) {
        this.sever_Id = sever_Id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getRemoteMinUrl() {
        return remoteMinUrl;
    }

    public void setRemoteMinUrl(String remoteMinUrl) {
        this.remoteMinUrl = remoteMinUrl;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

}
