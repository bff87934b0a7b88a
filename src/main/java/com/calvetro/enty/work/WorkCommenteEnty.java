/*
 * Serializable holder for one comment: its text, a type string, a creation time string and a voice
 * time kept as a long, each read and written through getter and setter pairs with no conversion.
 */
package com.calvetro.enty.work;

import java.io.Serializable;

public class WorkCommenteEnty implements Serializable {
    String comment;
    String commenttype;
    String createtime;
    long voicetime;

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

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public long getVoicetime() {
        return voicetime;
    }

    public void setVoicetime(long voicetime) {
        this.voicetime = voicetime;
    }
}
