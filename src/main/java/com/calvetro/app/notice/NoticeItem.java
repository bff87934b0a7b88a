/*
 * Carries one notice and its publisher details as a Parcelable so it can travel between Android
 * components. The fields are reached through plain getters and setters. The Parcel constructor and
 * writeToParcel must read and write them in exactly the same order and with the same types,
 * because a Parcel holds no field names. CREATOR is the hook Android uses to rebuild instances
 * from a Parcel.
 */
package com.calvetro.app.notice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 请求 通知的数据
 */

public class NoticeItem implements Parcelable {
    /**
     * These five start as empty strings, while the remaining reference fields start null; when
     * unparcelling, both kinds of default are replaced by whatever the Parcel holds.
     */
    private String author = "";
    private String forename = "";
    private String usericon = "";
    private String userdphoto = ""; //用户头像
    private String noticetitle = "";//标题

    private String userid; //用户 id
    private String badges;
    private String sid;
    private String noticetype;
    private String noticecontent; //通知的内容
    private String noticeid; //通知id
    private String noticescope; //通知的范围
    private String checkstatus;
    private String createtime; //创建时间
    private int noticeread; //已读数量
    private int noticenoread; //未读的数量
    private String imagecontent; //图片内容
    private List<String> images;//通知图片
    /**
     * Written as a single byte, 1 for true and 0 for false, and read back as true for any non-zero
     * byte.
     */
    private boolean isMobileSend;
    private String noticeMessage;

    /**
     * Reads fields in the order writeToParcel wrote them; a new field must be inserted at the same
     * position in both methods, just as noticeMessage is the last entry in each.
     */
    protected NoticeItem(Parcel in) {
        isMobileSend = in.readByte() != 0;
        author = in.readString();
        forename = in.readString();
        userid = in.readString();
        usericon = in.readString();
        userdphoto = in.readString();
        sid = in.readString();
        badges = in.readString();
        noticetype = in.readString();
        noticetitle = in.readString();
        noticecontent = in.readString();
        noticeid = in.readString();
        noticescope = in.readString();
        checkstatus = in.readString();
        createtime = in.readString();
        noticeread = in.readInt();
        noticenoread = in.readInt();
        imagecontent = in.readString();
        // Paired with writeStringList; a null list written there comes back as null here.
        images = in.createStringArrayList();
        noticeMessage = in.readString();
    }

    /**
     * Android looks up this static field by name to unparcel the class; newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<NoticeItem> CREATOR = new Creator<NoticeItem>() {
        @Override
        public NoticeItem createFromParcel(Parcel in) {
            return new NoticeItem(in);
        }

        @Override
        public NoticeItem[] newArray(int size) {
            return new NoticeItem[size];
        }
    };

    /**
     * Leaves every field at its declared default.
     */
    public NoticeItem() {
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getForename() {
        return forename;
    }

    public void setForename(String forename) {
        this.forename = forename;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsericon() {
        return usericon;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }

    public String getUserdphoto() {
        return userdphoto;
    }

    public void setUserdphoto(String userdphoto) {
        this.userdphoto = userdphoto;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getBadges() {
        return badges;
    }

    public void setBadges(String badges) {
        this.badges = badges;
    }

    public String getNoticetype() {
        return noticetype;
    }

    public void setNoticetype(String noticetype) {
        this.noticetype = noticetype;
    }

    public String getNoticetitle() {
        return noticetitle;
    }

    public void setNoticetitle(String noticetitle) {
        this.noticetitle = noticetitle;
    }

    public String getNoticecontent() {
        return noticecontent;
    }

    public void setNoticecontent(String noticecontent) {
        this.noticecontent = noticecontent;
    }

    public String getNoticeid() {
        return noticeid;
    }

    public void setNoticeid(String noticeid) {
        this.noticeid = noticeid;
    }

    public String getNoticescope() {
        return noticescope;
    }

    public void setNoticescope(String noticescope) {
        this.noticescope = noticescope;
    }

    public String getCheckstatus() {
        return checkstatus;
    }

    public void setCheckstatus(String checkstatus) {
        this.checkstatus = checkstatus;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getNoticeread() {
        return noticeread;
    }

    public void setNoticeread(int noticeread) {
        this.noticeread = noticeread;
    }

    public int getNoticenoread() {
        return noticenoread;
    }

    public void setNoticenoread(int noticenoread) {
        this.noticenoread = noticenoread;
    }

    public String getImagecontent() {
        return imagecontent;
    }

    public void setImagecontent(String imagecontent) {
        this.imagecontent = imagecontent;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public boolean isMobileSend() {
        return isMobileSend;
    }

    public void setMobileSend(boolean mobileSend) {
        isMobileSend = mobileSend;
    }

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the contract the Parcel constructor reads back: the boolean byte first,
        // then the strings, the two counts, the image text, the image list and finally
        // noticeMessage.
        parcel.writeByte((byte) (isMobileSend ? 1 : 0));
        parcel.writeString(author);
        parcel.writeString(forename);
        parcel.writeString(userid);
        parcel.writeString(usericon);
        parcel.writeString(userdphoto);
        parcel.writeString(sid);
        parcel.writeString(badges);
        parcel.writeString(noticetype);
        parcel.writeString(noticetitle);
        parcel.writeString(noticecontent);
        parcel.writeString(noticeid);
        parcel.writeString(noticescope);
        parcel.writeString(checkstatus);
        parcel.writeString(createtime);
        parcel.writeInt(noticeread);
        parcel.writeInt(noticenoread);
        parcel.writeString(imagecontent);
        parcel.writeStringList(images);
        parcel.writeString(noticeMessage);
    }


    /**
     * Has no default, so it stays null until it is set or unparcelled.
     */
    public String getNoticeMessage() {
        return noticeMessage;
    }

    public void setNoticeMessage(String noticeMessage) {
        this.noticeMessage = noticeMessage;
    }
}
