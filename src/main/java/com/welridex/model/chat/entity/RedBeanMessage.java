/*
 * Plain bean for the data of a red packet message. Every field is a package-private string with a
 * getter and setter, so fastjson in RedBeanMessageUtli reads and writes it through those property
 * names, underscores included. Nothing here validates the values or checks that the direction and
 * type codes are among the listed ones.
 */
package com.welridex.model.chat.entity;

public class RedBeanMessage {
    String red_messageDirect;//红包消息流向 groupConversation 发送到群聊 singalConversation 发送到单聊
    String red_greetings;//问候
    String red_moneyID;//红包id
    String red_specialReceiveId;//指定领取人id
    /**
     * The type is stored as text, so callers compare it against "0" or "1" as strings, not as
     * numbers.
     */
    String red_redPacketType;//0红包1红包领取

    public String getRed_messageDirect() {
        return red_messageDirect;
    }

    public void setRed_messageDirect(String red_messageDirect) {
        this.red_messageDirect = red_messageDirect;
    }

    public String getRed_greetings() {
        return red_greetings;
    }

    public void setRed_greetings(String red_greetings) {
        this.red_greetings = red_greetings;
    }

    public String getRed_moneyID() {
        return red_moneyID;
    }

    public void setRed_moneyID(String red_moneyID) {
        this.red_moneyID = red_moneyID;
    }

    public String getRed_specialReceiveId() {
        return red_specialReceiveId;
    }

    public void setRed_specialReceiveId(String red_specialReceiveId) {
        this.red_specialReceiveId = red_specialReceiveId;
    }

    public String getRed_redPacketType() {
        return red_redPacketType;
    }

    public void setRed_redPacketType(String red_redPacketType) {
        this.red_redPacketType = red_redPacketType;
    }
}
