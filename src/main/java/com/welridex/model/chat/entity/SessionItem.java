package com.welridex.model.chat.entity;

import java.io.Serializable;

/**
 * 会话列表的一项,取自会话中最新的一条消息,保存在SessionTable
 * noReadCount为未读消息数
 */
public class SessionItem extends ChatEntity implements Serializable {

    private Long date;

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

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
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
