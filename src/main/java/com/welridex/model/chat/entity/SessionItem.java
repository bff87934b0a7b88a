package com.welridex.model.chat.entity;

import java.io.Serializable;

/**
 * 会话列表的一项,取自会话中最新的一条消息,保存在SessionTable
 * noReadCount为未读消息数
 */
public class SessionItem implements Serializable {

    private int id;

    private String msgId;

    /**
     * 对方爱号(系统会话时为会话id)
     */
    private String fromId;

    private String selfId;

    private String roomId;

    private boolean isRoom;

    private boolean isMT;

    /**
     * 最新消息内容
     */
    private String msg;

    private int msg_type;

    private Long date;

    private String file_path;

    private String at_my;

    /**
     * 未读消息数
     */
    private int noReadCount;

    /**
     * 所属账号
     */
    private String account;

    /**
     * 由消息生成会话项
     */
    public static SessionItem toSessionItem(ChatMessage msg) {
        SessionItem _item = new SessionItem();
        _item.setMsgId(msg.getMsgId());
        _item.setFromId(msg.getFromId());
        _item.setSelfId(msg.getSelfId());
        _item.setRoomId(msg.getRoomId());
        _item.setIsRoom(msg.isRoom());
        _item.setIsMT(msg.isMT());
        _item.setMsg(msg.getMsg());
        _item.setMsg_type(msg.getMsg_type());
        _item.setDate(msg.getDate());
        _item.setFile_path(msg.getFile_path());
        _item.setAt_my(msg.getAt_my());
        return _item;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getSelfId() {
        return selfId;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isRoom() {
        return isRoom;
    }

    public void setIsRoom(boolean isRoom) {
        this.isRoom = isRoom;
    }

    public boolean isMT() {
        return isMT;
    }

    public void setIsMT(boolean isMT) {
        this.isMT = isMT;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getAt_my() {
        return at_my;
    }

    public void setAt_my(String at_my) {
        this.at_my = at_my;
    }

    public int getNoReadCount() {
        return noReadCount;
    }

    public void setNoReadCount(int noReadCount) {
        this.noReadCount = noReadCount;
    }

    /**
     * 设置未读数,id为会话id
     */
    public void setNoReadCount(int noReadCount, String id) {
        this.noReadCount = noReadCount;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
