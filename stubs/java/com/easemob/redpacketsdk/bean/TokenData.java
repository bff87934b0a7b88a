/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TokenData implements Parcelable {
    public String appUserId;
    public String imToken;
    public String imUserId;

    public TokenData() {
    }

    protected TokenData(Parcel in) {
        appUserId = in.readString();
        imToken = in.readString();
        imUserId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appUserId);
        dest.writeString(imToken);
        dest.writeString(imUserId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TokenData> CREATOR = new Creator<TokenData>() {
        @Override
        public TokenData createFromParcel(Parcel in) {
            return new TokenData(in);
        }

        @Override
        public TokenData[] newArray(int size) {
            return new TokenData[size];
        }
    };
}
