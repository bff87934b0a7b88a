/*
 * Holds one course's listing data and makes it Parcelable so it can travel between Android
 * components. writeToParcel writes seventeen fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in exactly that order. Adding, removing or reordering a
 * field means changing both in step. The first five strings start as empty strings, while the
 * later strings start as null.
 */
package com.calvetro.iischool.db;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseItem implements Parcelable {

    private String contentid = "";	//课程id
    private String title = "";	//课程标题
    private String poster = "";	//课程封面
    private String starttime = "";	//课程开始时间
    private String endtime = "";	//课程结束时间
    private int joinnum;					//报名人数
    private int resultnum;			//签到人数
    private int status;		//课程状态 如 未开始、报名中、报名已结束、进行中、已结束
    private int isoffline;	//是否预约 0：否 1：是
    private String topics;//	标签
    private String sortnum;//	序号
    private int isvoteing;
    private String joinstarttime;
    private String joinendtime;
    private String location;
    private String qrcodeurl;
    private int appointstate;

    /**
     * No-argument constructor for building an item field by field through the setters.
     */
    public CourseItem() {
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getJoinnum() {
        return joinnum;
    }

    public void setJoinnum(int joinnum) {
        this.joinnum = joinnum;
    }

    public int getResultnum() {
        return resultnum;
    }

    public void setResultnum(int resultnum) {
        this.resultnum = resultnum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsoffline() {
        return isoffline;
    }

    public void setIsoffline(int isoffline) {
        this.isoffline = isoffline;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String getSortnum() {
        return sortnum;
    }

    public void setSortnum(String sortnum) {
        this.sortnum = sortnum;
    }

    public int getIsvoteing() {
        return isvoteing;
    }

    public void setIsvoteing(int isvoteing) {
        this.isvoteing = isvoteing;
    }

    public String getJoinstarttime() {
        return joinstarttime;
    }

    public void setJoinstarttime(String joinstarttime) {
        this.joinstarttime = joinstarttime;
    }

    public String getJoinendtime() {
        return joinendtime;
    }

    public void setJoinendtime(String joinendtime) {
        this.joinendtime = joinendtime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getQrcodeurl() {
        return qrcodeurl;
    }

    public void setQrcodeurl(String qrcodeurl) {
        this.qrcodeurl = qrcodeurl;
    }

    public int getAppointstate() {
        return appointstate;
    }

    public void setAppointstate(int appointstate) {
        this.appointstate = appointstate;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This sequence is the parcel layout: Strings and ints must be read back in the same
        // positions. For example, topics is the tenth value written and must be the tenth read.
        parcel.writeString(contentid);
        parcel.writeString(title);
        parcel.writeString(poster);
        parcel.writeString(starttime);
        parcel.writeString(endtime);
        parcel.writeInt(joinnum);
        parcel.writeInt(resultnum);
        parcel.writeInt(status);
        parcel.writeInt(isoffline);
        parcel.writeString(topics);
        parcel.writeString(sortnum);
        parcel.writeInt(isvoteing);
        parcel.writeString(joinstarttime);
        parcel.writeString(joinendtime);
        parcel.writeString(location);
        parcel.writeString(qrcodeurl);
        parcel.writeInt(appointstate);
    }

    /**
     * Android uses this static CREATOR to rebuild items from a Parcel; newArray sizes arrays for
     * typed-array reads.
     */
    public static final Parcelable.Creator<CourseItem> CREATOR = new Creator<CourseItem>() {
        @Override
        public CourseItem createFromParcel(Parcel in) {
            return new CourseItem(in);
        }

        @Override
        public CourseItem[] newArray(int i) {
            return new CourseItem[i];
        }
    };

    /**
     * Reads fields in the order writeToParcel wrote them; any mismatch shifts every later value. A
     * string written as null comes back null, so the empty-string defaults do not apply to items
     * rebuilt here.
     */
    protected CourseItem(Parcel in) {
        contentid = in.readString();
        title = in.readString();
        poster = in.readString();
        starttime = in.readString();
        endtime = in.readString();
        joinnum = in.readInt();
        resultnum = in.readInt();
        status = in.readInt();
        isoffline = in.readInt();
        topics = in.readString();
        sortnum = in.readString();
        isvoteing = in.readInt();
        joinstarttime = in.readString();
        joinendtime = in.readString();
        location = in.readString();
        qrcodeurl = in.readString();
        appointstate = in.readInt();
    }

}
