/*
 * Stand-in for the Easemob (Hyphenate) IM SDK: an in-process IM (no network, no native core).
 * Written from the project's callers; called members only.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    Type type;
    ChatType chatType = ChatType.Chat;
    Direct direct;
    Status status = Status.CREATE;
    String msgId;
    String from;
    String to;
    long msgTime;
    boolean unread;
    EMMessageBody body;
    final Map<String, Object> attributes = new HashMap<String, Object>();
    EMCallBack messageStatusCallBack;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgId = EMServer.get().nextMsgId();
        this.msgTime = System.currentTimeMillis();
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMClient.getInstance().getCurrentUser();
        message.unread = true;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = createSendMessage(Type.TXT);
        message.body = new EMTextMessageBody(content);
        message.to = username;
        return message;
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        EMMessage message = createSendMessage(Type.VOICE);
        message.body = new EMVoiceMessageBody(new File(filePath), timeLength);
        message.to = username;
        return message;
    }

    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        EMMessage message = createSendMessage(Type.IMAGE);
        EMImageMessageBody body = new EMImageMessageBody(new File(filePath));
        body.setSendOriginalImage(sendOriginalImage);
        message.body = body;
        message.to = username;
        return message;
    }

    public static EMMessage createVideoSendMessage(String videoFilePath, String imageThumbPath, int timeLength, String username) {
        EMMessage message = createSendMessage(Type.VIDEO);
        File video = new File(videoFilePath);
        message.body = new EMVideoMessageBody(videoFilePath, imageThumbPath, timeLength, video.length());
        message.to = username;
        return message;
    }

    /** The receiving side's copy of a delivered message. */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.msgId = msgId;
        copy.msgTime = msgTime;
        copy.chatType = chatType;
        copy.from = from;
        copy.to = to;
        copy.status = Status.SUCCESS;
        copy.unread = true;
        copy.body = body == null ? null : body.copy();
        copy.attributes.putAll(attributes);
        return copy;
    }

    /** The conversation this message belongs to on its own side. */
    String conversationId() {
        if (chatType == ChatType.Chat && direct == Direct.RECEIVE) {
            return from;
        }
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallBack = callback;
    }

    // ---------------------------------------------------------------- attributes (ext)

    public void setAttribute(String attribute, boolean value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, int value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, JSONArray value) {
        attributes.put(attribute, value);
    }

    private Object attribute(String attribute) throws HyphenateException {
        Object value = attributes.get(attribute);
        if (value == null) {
            throw new HyphenateException(500, "attribute " + attribute + " not found");
        }
        return value;
    }

    public String getStringAttribute(String attribute) throws HyphenateException {
        return String.valueOf(attribute(attribute));
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        Object value = attributes.get(attribute);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public boolean getBooleanAttribute(String attribute) throws HyphenateException {
        Object value = attribute(attribute);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if ("true".equalsIgnoreCase(value.toString()) || "false".equalsIgnoreCase(value.toString())) {
            return Boolean.parseBoolean(value.toString());
        }
        throw new HyphenateException(500, "attribute " + attribute + " is not a boolean");
    }

    public boolean getBooleanAttribute(String attribute, boolean defaultValue) {
        try {
            return getBooleanAttribute(attribute);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    private int getIntAttribute(String attribute) throws HyphenateException {
        Object value = attribute(attribute);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            throw new HyphenateException(500, "attribute " + attribute + " is not an int");
        }
    }

    public int getIntAttribute(String attribute, int defaultValue) {
        try {
            return getIntAttribute(attribute);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public JSONArray getJSONArrayAttribute(String attribute) throws HyphenateException {
        Object value = attribute(attribute);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        try {
            return new JSONArray(value.toString());
        } catch (JSONException e) {
            throw new HyphenateException(500, "attribute " + attribute + " is not a JSONArray");
        }
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", body:" + body + "}";
    }
}
