/*
 * Carries one notice as a set of fields: title, content, times, publisher, sender and attachment
 * data. Most members just store and return a value. The time getters trim the stored text,
 * getReadstatus supplies a default, and setAttachments splits a JSON attachment list into one
 * audio attachment and a list of images.
 */
package com.calvetro.app.notice.enty;

import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeNewItemEnty implements Serializable {

    String noticetitle;
    String noticeid;
    String publishtime;
    String readstatus;
    String noticecontent;
    String noticetype;
    String updatetime;
    String iinum;
    String createtime;
    boolean mobileSend;
    String userid;
    String sid;
    String publisherid;
    String publisher;
    String mobile;

    String img;



    String imagecontent;
    ArrayList<AttachmentEnty> images;
    AttachmentEnty audioPath;

    /**
     * Returns an empty string when StringCompat.isNull holds; otherwise returns the stored text
     * without its last two characters, so a 21-character value comes back as its first 19.
     * getPublishtime and getCreatetime trim the same way.
     */
    public String getUpdatetime() {
        return StringCompat.isNull(updatetime)?"":updatetime.substring(0, updatetime.length() - 2);
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getIssendmsg() {
        return issendmsg;
    }

    public void setIssendmsg(int issendmsg) {
        this.issendmsg = issendmsg;
    }

    int issendmsg;

    /**
     * Raw JSON attachment string; setAttachments also derives audioPath and images from it.
     */
    String attachments;

    public String getAttachments() {
        return attachments;
    }

    /**
     * Stores the raw string first, so it is kept even when parsing yields nothing. Only the first
     * type-3 entry is taken out: for types [1, 3, 1, 3], audioPath gets the second entry and
     * images gains the first, third and fourth. Entries are appended, so calling this twice adds
     * the images twice. audioPath keeps its old value when no type-3 entry is present.
     */
    public void setAttachments(String attachments) {
        this.attachments = attachments;
        if (attachments == null) return;
        ArrayList<AttachmentEnty> attachments_List = JsonOrEntyTools.getEntyList(attachments, AttachmentEnty.class);
        if (attachments_List == null) return;
        // the first type-3 attachment is the audio clip, the rest are images
        for (int i = 0; i < attachments_List.size(); i++) {
            AttachmentEnty attachmentEnty = attachments_List.get(i);
            if(attachmentEnty.getType() == 3){
                this.audioPath = attachmentEnty;
                attachments_List.remove(i);
                break;
            }
        }

        // images is still null here if neither this method nor setImages has run before, so it is
        // created before appending.
        if(this.images == null) this.images = new ArrayList<AttachmentEnty>();
        this.images.addAll(attachments_List);
        return;
    }

    /**
     * Null until setAttachments or setImages has run.
     */
    public ArrayList<AttachmentEnty> getImages() {
        return images;
    }

    public void setImages(ArrayList<AttachmentEnty> images) {
        this.images = images;
    }

    public AttachmentEnty getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(AttachmentEnty audioPath) {
        this.audioPath = audioPath;
    }

    public String getPublishtime() {
        return StringCompat.isNull(publishtime)?"":publishtime.substring(0, publishtime.length() - 2);
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public String getImagecontent() {
        return imagecontent;
    }

    public void setImagecontent(String imagecontent) {
        this.imagecontent = imagecontent;
    }

    public boolean isMobileSend() {
        return mobileSend;
    }

    public void setMobileSend(boolean mobileSend) {
        this.mobileSend = mobileSend;
    }

    public String getCreatetime() {
        return StringCompat.isNull(createtime)?"":createtime.substring(0, createtime.length() - 2);
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getIinum() {
        return iinum;
    }

    public void setIinum(String iinum) {
        this.iinum = iinum;
    }

    public String getNoticecontent() {
        return noticecontent;
    }

    public void setNoticecontent(String noticecontent) {
        this.noticecontent = noticecontent;
    }

    public String getNoticetype() {
        return noticetype;
    }

    public void setNoticetype(String noticetype) {
        this.noticetype = noticetype;
    }

    /**
     * A null status is reported as "-1"; any stored value, even an empty one, is returned
     * unchanged.
     */
    public String getReadstatus() {
        return readstatus == null ? "-1" : readstatus;
    }

    public void setReadstatus(String readstatus) {
        this.readstatus = readstatus;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPublisherid() {
        return publisherid;
    }

    public void setPublisherid(String publisherid) {
        this.publisherid = publisherid;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getNoticetitle() {
        return noticetitle;
    }

    public void setNoticetitle(String noticetitle) {
        this.noticetitle = noticetitle;
    }

    public String getNoticeid() {
        return noticeid;
    }

    public void setNoticeid(String noticeid) {
        this.noticeid = noticeid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
