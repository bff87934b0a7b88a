/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketInfo implements Parcelable {
    public String moneyMsgDirect;
    public String redPacketAmount;
    public String transferTime;
    public int chatType;
    public String fromAvatarUrl;
    public String fromNickName;
    public String toAvatarUrl;
    public String toNickName;
    public String toUserId;
    public String toGroupId;
    public String redPacketId;
    public String specialAvatarUrl;
    public String specialNickname;
    public int groupMemberCount;

    public RedPacketInfo() {
    }

    protected RedPacketInfo(Parcel in) {
        moneyMsgDirect = in.readString();
        redPacketAmount = in.readString();
        transferTime = in.readString();
        chatType = in.readInt();
        fromAvatarUrl = in.readString();
        fromNickName = in.readString();
        toAvatarUrl = in.readString();
        toNickName = in.readString();
        toUserId = in.readString();
        toGroupId = in.readString();
        redPacketId = in.readString();
        specialAvatarUrl = in.readString();
        specialNickname = in.readString();
        groupMemberCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moneyMsgDirect);
        dest.writeString(redPacketAmount);
        dest.writeString(transferTime);
        dest.writeInt(chatType);
        dest.writeString(fromAvatarUrl);
        dest.writeString(fromNickName);
        dest.writeString(toAvatarUrl);
        dest.writeString(toNickName);
        dest.writeString(toUserId);
        dest.writeString(toGroupId);
        dest.writeString(redPacketId);
        dest.writeString(specialAvatarUrl);
        dest.writeString(specialNickname);
        dest.writeInt(groupMemberCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedPacketInfo> CREATOR = new Creator<RedPacketInfo>() {
        @Override
        public RedPacketInfo createFromParcel(Parcel in) {
            return new RedPacketInfo(in);
        }

        @Override
        public RedPacketInfo[] newArray(int size) {
            return new RedPacketInfo[size];
        }
    };
}
