package com.calvetro.errorwork.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一道错题：学科、标记颜色（mark）、来源（sourcecode）、错题内容和照片
 */
public class ErrorWorkItem implements Parcelable {
    private String id;
    private String coursename;
    private String mark;
    private String sourcecode;
    private String wcontent;
    private String createtime;
    private String smallimage;
    private String bigimage;

    public ErrorWorkItem() {
    }

    protected ErrorWorkItem(Parcel in) {
        id = in.readString();
        coursename = in.readString();
        mark = in.readString();
        sourcecode = in.readString();
        wcontent = in.readString();
        createtime = in.readString();
        smallimage = in.readString();
        bigimage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(coursename);
        dest.writeString(mark);
        dest.writeString(sourcecode);
        dest.writeString(wcontent);
        dest.writeString(createtime);
        dest.writeString(smallimage);
        dest.writeString(bigimage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ErrorWorkItem> CREATOR = new Creator<ErrorWorkItem>() {
        @Override
        public ErrorWorkItem createFromParcel(Parcel in) {
            return new ErrorWorkItem(in);
        }

        @Override
        public ErrorWorkItem[] newArray(int size) {
            return new ErrorWorkItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getSourcecode() {
        return sourcecode;
    }

    public void setSourcecode(String sourcecode) {
        this.sourcecode = sourcecode;
    }

    public String getWcontent() {
        return wcontent;
    }

    public void setWcontent(String wcontent) {
        this.wcontent = wcontent;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getSmallimage() {
        return smallimage;
    }

    public void setSmallimage(String smallimage) {
        this.smallimage = smallimage;
    }

    public String getBigimage() {
        return bigimage;
    }

    public void setBigimage(String bigimage) {
        this.bigimage = bigimage;
    }
}
