package com.welridex.model.chat.entity;

import java.io.Serializable;

/**
 * 聊天消息(ChatMessage)与会话项(SessionItem)共有的字段:
 * isRoom为群聊(roomId为群id),否则fromId为对方爱号,selfId为当前用户;isMT为自己发出的
 */
public class ChatEntity implements Serializable {

    private int id;

    /**
     * 消息id
     */
    private String msgId;

    /**
     * 对方(群聊时为发送者)爱号
     */
    private String fromId;

    /**
     * 当前用户爱号
     */
    private String selfId;

    /**
     * 群id
     */
    private String roomId;

    /**
     * 是否群聊消息
     */
    private boolean isRoom;

    /**
     * 是否自己发出的消息
     */
    private boolean isMT;

    /**
     * 消息内容
     */
    private String msg;

    /**
     * 消息类型
     */
    private int msg_type;

    /**
     * 本地文件路径
     */
    private String file_path;

    /**
     * @我的用户列表
     */
    private String at_my;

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
}
