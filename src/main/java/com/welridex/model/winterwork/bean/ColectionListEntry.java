package com.welridex.model.winterwork.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 已收藏的题目: questionid为题号, sid为收藏id
 */
public class ColectionListEntry implements Parcelable {

    private int questionid;

    private String sid;

    public ColectionListEntry() {
    }

    protected ColectionListEntry(Parcel in) {
        questionid = in.readInt();
        sid = in.readString();
    }

    public static final Creator<ColectionListEntry> CREATOR = new Creator<ColectionListEntry>() {
        @Override
        public ColectionListEntry createFromParcel(Parcel in) {
            return new ColectionListEntry(in);
        }

        @Override
        public ColectionListEntry[] newArray(int size) {
            return new ColectionListEntry[size];
        }
    };

    public int getQuestionid() {
        return questionid;
    }

    public void setQuestionid(int questionid) {
        this.questionid = questionid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(questionid);
        dest.writeString(sid);
    }
}
