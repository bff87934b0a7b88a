/*
 * Holds one notice for the list and detail screens. It is filled through plain setters and carried
 * between activities as a Parcelable. writeToParcel and the Parcel constructor walk the fields in
 * one fixed order, and CREATOR routes the platform's unmarshalling into that constructor, so the
 * two sequences must stay in step. Only the no-argument constructor keeps the empty-string
 * defaults. An object rebuilt from a parcel takes whatever was written, including null.
 */
package com.calvetro.app.notice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewNoticeItem implements Parcelable{
	
	/**是否是手机发布的通知*/
	private boolean isMobileSend;

	/**
	 * Author, forename, user icon, photo and title start as empty strings so a newly constructed
	 * item never hands null to callers. The Parcel constructor overwrites them with what was read,
	 * so null can still come back after a round trip.
	 */
	private String author="";
	private String forename="";
	private String usericon="";
	private String userdphoto="";
	private String sid;
	private String badges;
	private String noticetype;
	private String noticetitle="";
	private String noticecontent;
	private String noticeMessage;
	private String noticeid;
	private String noticescope;
	/**checkstatus  0-未确认  1--已确认*/
	private String checkstatus;
	private String createtime;
	/**
	 * Read and unread counts shown only to the notice's own author in the list; the adapter
	 * formats them with String.valueOf, so zero displays as 0.
	 */
	private int noticeread;
	private int noticenoread;
	private String imagecontent;
	
	/**
	 * Image URLs for the list grid; the adapter shows at most the first nine and hides the whole
	 * grid when this is null.
	 */
	private List<String> images;
	
	private String requestname;
	private String requestid;
	
	/**
	 * Compared against the adapter's user id to decide whether the viewer sees read counts or the
	 * confirm state.
	 */
	private String userid;
	
	public NewNoticeItem() {
	}
	
	public boolean isMobileSend() {
		return isMobileSend;
	}

	public void setMobileSend(boolean isMobileSend) {
		this.isMobileSend = isMobileSend;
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
	public String getNoticeMessage() {
		return noticeMessage;
	}
	public void setNoticeMessage(String noticeMessage) {
		this.noticeMessage = noticeMessage;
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
	public String getRequestname() {
		return requestname;
	}
	public void setRequestname(String requestname) {
		this.requestname = requestname;
	}
	public String getRequestid() {
		return requestid;
	}
	public void setRequestid(String requestid) {
		this.requestid = requestid;
	}
	public List<String> getImages() {
		return images;
	}
	
	public void setImages(List<String> images) {
		this.images = images;
	}

	@Override
	public int describeContents() {
		// Zero because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// A boolean is stored as one byte, 1 or 0, and any non-zero byte reads back as true. The
		// order below is the wire format, with userid placed fourth rather than where it is
		// declared. A new field must be appended here and read at the same position in the Parcel
		// constructor, or every later field is read from the wrong offset.
		parcel.writeByte((byte)(this.isMobileSend?1:0));
		parcel.writeString(this.author);
		parcel.writeString(this.forename);
		parcel.writeString(this.userid);
		
		parcel.writeString(this.usericon);
		parcel.writeString(this.userdphoto);
		parcel.writeString(this.sid);
		parcel.writeString(this.badges);
		parcel.writeString(this.noticetype);
		parcel.writeString(this.noticetitle);
		parcel.writeString(this.noticecontent);
		parcel.writeString(this.noticeMessage);
		parcel.writeString(this.noticeid);
		parcel.writeString(this.noticescope);
		parcel.writeString(this.checkstatus);
		parcel.writeString(this.createtime);
		parcel.writeInt(this.noticeread);
		parcel.writeInt(this.noticenoread);
		parcel.writeString(this.imagecontent);
		parcel.writeString(this.requestname);
		parcel.writeString(this.requestid);
		// A null list is written as a length of -1, which createStringArrayList turns back into
		// null, so an item without images stays without images after the trip.
		parcel.writeStringList(this.images);
	}
	/**
	 * The platform looks this up under this exact name; createFromParcel delegates to the Parcel
	 * constructor and newArray only allocates an empty array.
	 */
	public static final Parcelable.Creator<NewNoticeItem> CREATOR =  new Parcelable.Creator<NewNoticeItem>() {

		@Override
		public NewNoticeItem createFromParcel(Parcel source) {
			return new NewNoticeItem(source);
		}

		@Override
		public NewNoticeItem[] newArray(int size) {
			return new NewNoticeItem[size];
		}
	};
	
	/**
	 * Reads fields in exactly the order writeToParcel wrote them. It is protected, so outside code
	 * builds items with the no-argument constructor and setters while CREATOR still reaches it.
	 */
	protected NewNoticeItem(Parcel in){ 
		this.isMobileSend = in.readByte() != 0;
		this.author = in.readString();
		this.forename = in.readString();
		this.userid = in.readString();
		
		this.usericon = in.readString();
		this.userdphoto = in.readString();
		this.sid = in.readString();
		this.badges = in.readString();
		this.noticetype = in.readString();
		this.noticetitle = in.readString();
		this.noticecontent = in.readString();
		this.noticeMessage = in.readString();
		this.noticeid = in.readString();
		this.noticescope = in.readString();
		this.checkstatus = in.readString();
		this.createtime = in.readString();
		this.noticeread = in.readInt();
		this.noticenoread = in.readInt();
		this.imagecontent = in.readString();
		this.requestname = in.readString();
		this.requestid = in.readString();
		this.images = in.createStringArrayList();
	}

}
