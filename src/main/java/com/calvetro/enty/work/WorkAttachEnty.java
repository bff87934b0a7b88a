/*
 * Serializable record for one work attachment, holding ids, resource paths and URLs, a score,
 * counts and comment data as plain fields with getter and setter pairs. Most accessors pass values
 * straight through, but a few reshape them on read: the creation time is trimmed, the score gets a
 * default, and a .webp name is rewritten in place. The raw comment JSON and the parsed CommentBean
 * list are linked only one way. Setting the JSON replaces the parsed list, while setting the list
 * directly leaves the JSON string untouched.
 */
package com.calvetro.enty.work;

import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkAttachEnty  implements Serializable {
    String attachid;//资源ID
	String roomworkid;
	int attachtype;//资源类型
	String attachpath;//缩略代码
	String attachrespath;//资源URL
	String attachrescoverimg;//资源封面
	String pointid;//知识点
	String createtime;//创建时间
	String attachsuffix;//后缀
	String doroomworkid;
	String doscore;//个人成绩
	String ownerid;//作者id
	String name;
    String videourl;
    String videopath;
    String textcontent;
    String commentlist;
    String attachresabsolutepath;
    /**
     * Starts as an empty list, so getCommentBeanArrayList returns a list until a setter replaces
     * it; setCommentBeanArrayList can store null.
     */
    ArrayList<CommentBean> commentBeanArrayList=new ArrayList<>();
    int isrecommend;
    int commendnum;
    int commendcound;
    int commentcount;
    /**
     * Separate from commendcound and commendnum; no code here copies values between these three
     * fields.
     */
    @Deprecated
    int commendcount;
    public int getCommendcount() {
        return commendcount;
    }

    public void setCommendcount(int commendcount) {
        this.commendcount = commendcount;
    }

    /**
     * Drops the last two characters of the stored time, so a 10-character value keeps its first 8.
     * An absent value gives an empty string, and gettime returns the value untrimmed.
     */
    public String getCreatetime() {
        return StringCompat.isNull(createtime)?"" : createtime.substring(0,createtime.length()-2);
    }
    public String gettime() {
        return StringCompat.isNull(createtime)?"" : createtime;
    }
    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCommentlist() {
        return commentlist;
    }

    /**
     * Parsing happens here, not in the getter. A non-empty string replaces the parsed list with
     * the JsonOrEntyTools result. An absent string keeps the previous list, so the JSON and the
     * list can then disagree.
     */
    public void setCommentlist(String commentlist) {
       this.commentlist = commentlist;
        if(StringCompat.isNotNull(commentlist)){
        // Empties the old list object before the new one is assigned, so a caller still holding
        // the list from an earlier getCommentBeanArrayList sees it become empty.
        commentBeanArrayList.clear();
         commentBeanArrayList =JsonOrEntyTools.getEntyList(commentlist,CommentBean.class);

        }

    }

    public ArrayList<CommentBean> getCommentBeanArrayList() {
        return commentBeanArrayList;
    }

    public void setCommentBeanArrayList(ArrayList<CommentBean> commentBeanArrayList) {
        this.commentBeanArrayList = commentBeanArrayList;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    String sid;

    public String getAttachresabsolutepath() {
        return attachresabsolutepath;
    }

    public void setAttachresabsolutepath(String attachresabsolutepath) {
        this.attachresabsolutepath = attachresabsolutepath;
    }

    public int getWhenlong() {
        return whenlong;
    }

    public void setWhenlong(int whenlong) {
        this.whenlong = whenlong;
    }

    String  commenteContent;
    int whenlong;
    public String getCommenteContent() {
        return commenteContent;
    }

    public void setCommenteContent(String commenteContent) {
        this.commenteContent = commenteContent;
    }

    int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getAttachid() {
		return attachid;
	}
	public void setAttachid(String attachid) {
		this.attachid = attachid;
	}

	/**
	 * Reading also rewrites the stored field: when the name ends with ".webp", every ".webp" in it
	 * becomes ".png" (for example "pic.webp" becomes "pic.png"). Later reads and serialization see
	 * the changed value.
	 */
	public String getName() {
	    if(StringCompat.isNotNull(name)&& name.endsWith(".webp")){
	        name=name.replace(".webp",".png");
        }
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOwnerid() {
		return ownerid;
	}
	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}
	public String getRoomworkid() {
		return roomworkid;
	}
	public void setRoomworkid(String roomworkid) {
		this.roomworkid = roomworkid;
	}
	/**
	 * An absent score reads as the string "0.0", so callers get a displayable value while the
	 * field itself stays unset.
	 */
	public String getDoscore() {
		return (StringCompat.isNull(doscore))?"0.0":doscore;
	}
	public void setDoscore(String doscore) {
		this.doscore = doscore;
	}
	public String getDoroomworkid() {
		return doroomworkid;
	}
	public void setDoroomworkid(String doroomworkid) {
		this.doroomworkid = doroomworkid;
	}
	public int getAttachtype() {
		return attachtype;
	}
	public void setAttachtype(int attachtype) {
		this.attachtype = attachtype;
	}
	public String getAttachpath() {
		return attachpath;
	}
	public void setAttachpath(String attachpath) {
		this.attachpath = attachpath;
	}
	public String getAttachrespath() {
		return attachrespath;
	}
	public void setAttachrespath(String attachrespath) {
		this.attachrespath = attachrespath;
	}
	public String getPointid() {
		return pointid;
	}
	public void setPointid(String pointid) {
		this.pointid = pointid;
	}
	public String getAttachrescoverimg() {
		return attachrescoverimg;
	}
	public void setAttachrescoverimg(String attachrescoverimg) {
		this.attachrescoverimg = attachrescoverimg;
	}
	public String getAttachsuffix() {
		return attachsuffix;
	}
	public void setAttachsuffix(String attachsuffix) {
		this.attachsuffix = attachsuffix;
	}

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getPhpurl() {
        return phpurl;
    }

    public void setPhpurl(String phpurl) {
        this.phpurl = phpurl;
    }

    String phpurl;

    public String getVideopath() {
        return videopath;
    }

    public void setVideopath(String videopath) {
        this.videopath = videopath;
    }

    public String getTextcontent() {
        return textcontent;
    }

    public void setTextcontent(String textcontent) {
        this.textcontent = textcontent;
    }

    public int getIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(int isrecommend) {
        this.isrecommend = isrecommend;
    }

    public int getCommendnum() {
        return commendnum;
    }

    public void setCommendnum(int commendnum) {
        this.commendnum = commendnum;
    }

    public int getCommendcound() {
        return commendcound;
    }

    public void setCommendcound(int commendcound) {
        this.commendcound = commendcound;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }
}
