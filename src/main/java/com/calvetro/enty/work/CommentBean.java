/*
 * Carries one comment record as plain string fields with getters and setters and no logic of its
 * own.
 */
package com.calvetro.enty.work;

import java.io.Serializable;

/**
 * 批语对象
 */
public class CommentBean implements Serializable {

    /**
     * Fields are package-private, so classes in the same package can read and write them without
     * the accessors.
     */
    String teacherid;
    String comment;
    String commenttype;
    /**
     * Kept as a string; nothing here parses or checks it as a number.
     */
    String voicetime;
    String doroomworkid;
    String stuid;
    /**
     * ownerid and ownertype are stored as given, with no check that they agree.
     */
    String ownerid;
    String ownertype;
    String type;//批语类型


    public String getTeaname() {
        return teaname;
    }

    public void setTeaname(String teaname) {
        this.teaname = teaname;
    }

    /**
     * Declared after its accessors; like every field here, it is null until set.
     */
    String teaname;

    public String getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommenttype() {
        return commenttype;
    }

    public void setCommenttype(String commenttype) {
        this.commenttype = commenttype;
    }

    public String getVoicetime() {
        return voicetime;
    }

    public void setVoicetime(String voicetime) {
        this.voicetime = voicetime;
    }

    public String getDoroomworkid() {
        return doroomworkid;
    }

    public void setDoroomworkid(String doroomworkid) {
        this.doroomworkid = doroomworkid;
    }

    public String getStuid() {
        return stuid;
    }

    public void setStuid(String stuid) {
        this.stuid = stuid;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public String getOwnertype() {
        return ownertype;
    }

    public void setOwnertype(String ownertype) {
        this.ownertype = ownertype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
