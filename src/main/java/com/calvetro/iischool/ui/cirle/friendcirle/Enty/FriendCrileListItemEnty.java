/*
 * Holds one item of a circle feed as a Serializable bean, filled through its setters. Most setters
 * only store a value, but several derive state from what they receive. setFirsts2cdynamic converts
 * its string into a nested item of the same class. setList converts its string into the attachment
 * list, and setReplyPage converts its string into the comment list. setPraisednum also copies the
 * count into finalPraiseNum, and getFirstid falls back to id when firstid is empty. The raw
 * strings and their derived objects stay in step only when the string setters are used.
 */
package com.calvetro.iischool.ui.cirle.friendcirle.Enty;

import com.lidroid.xutils.util.DataOrEnty;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing an instance also writes the nested item and both lists, so any element placed in
 * them must be Serializable at that time.
 */
public class FriendCrileListItemEnty implements Serializable {

    /**
     * Besides being the item's own id, it is the value getFirstid returns when firstid is null per
     * StringCompat.
     */
    String id;
    int praisednum;
    String author;
    String firstid;
    int ispraised;
    String usericon;

    String firsts2cdynamic;
    /**
     * Set together with praisednum by setPraisednum, but it can then be changed alone. For
     * example, setPraisednum(5) makes both 5, and a later setFinalPraiseNum(6) leaves praisednum
     * at 5.
     */
    int finalPraiseNum;

    public int getFinalPraiseNum() {
        return finalPraiseNum;
    }

    public void setFinalPraiseNum(int finalPraiseNum) {
        this.finalPraiseNum = finalPraiseNum;
    }

    int type;
    String forename;

    String lgnname;

    public String getLgnname() {
        return lgnname;
    }

    public void setLgnname(String lgnname) {
        this.lgnname = lgnname;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    String userid;

    public String getUsericon() {
        return usericon;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }

    public String getUseridphoto() {
        return useridphoto;
    }

    public void setUseridphoto(String useridphoto) {
        this.useridphoto = useridphoto;
    }

    String useridphoto;

    public String getForename() {
        return forename;
    }

    public void setForename(String forename) {
        this.forename = forename;
    }

    public String getTopicids() {
        return topicids;
    }

    public void setTopicids(String topicids) {
        this.topicids = topicids;
    }

    String topicids;

    public String getBadges() {
        return badges;
    }

    public void setBadges(String badges) {
        this.badges = badges;
    }

    String badges;

    public String getStorednum() {
        return storednum;
    }

    public void setStorednum(String storednum) {
        this.storednum = storednum;
    }

    String storednum;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    String location;

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    String starttime;

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    String endtime;

    public String getPosters() {
        return posters;
    }

    public void setPosters(String posters) {
        this.posters = posters;
    }

    String posters;

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    String ctype;

    public String getStoretime() {
        return storetime;
    }

    public void setStoretime(String storetime) {
        this.storetime = storetime;
    }

    String storetime;

    public String getJoinnum() {
        return joinnum;
    }

    public void setJoinnum(String joinnum) {
        this.joinnum = joinnum;
    }

    String joinnum;

    public String getIsjoined() {
        return isjoined;
    }

    public void setIsjoined(String isjoined) {
        this.isjoined = isjoined;
    }

    String isjoined;

    public String getAnswernum() {
        return answernum;
    }

    public void setAnswernum(String answernum) {
        this.answernum = answernum;
    }

    String answernum;

    public String getIsstored() {
        return isstored;
    }

    public void setIsstored(String isstored) {
        this.isstored = isstored;
    }

    String isstored;

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    String linkurl;

    public String getVideotime() {
        return videotime;
    }

    public void setVideotime(String videotime) {
        this.videotime = videotime;
    }

    String videotime;

    public String getBigimg() {
        return bigimg;
    }

    public void setBigimg(String bigimg) {
        this.bigimg = bigimg;
    }

    String bigimg;

    public String getSmallimg() {
        return smallimg;
    }

    public void setSmallimg(String smallimg) {
        this.smallimg = smallimg;
    }

    String smallimg;

    public String getPlayerurl() {
        return playerurl;
    }

    public void setPlayerurl(String playerurl) {
        this.playerurl = playerurl;
    }

    String playerurl;

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    String files;

    public String getRefContentBean() {
        return refContentBean;
    }

    public void setRefContentBean(String refContentBean) {
        this.refContentBean = refContentBean;
    }

    String refContentBean;


    public int getCanreply() {
        return canreply;
    }

    public void setCanreply(int canreply) {
        this.canreply = canreply;
    }

    int canreply;

    public int getIsdeleted() {
        return isdeleted;
    }

    public void setIsdeleted(int isdeleted) {
        this.isdeleted = isdeleted;
    }

    int isdeleted;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFirsts2cdynamic() {
        return firsts2cdynamic;
    }

    /**
     * The raw string is always stored. The nested item is replaced only when
     * StringCompat.isNotNull accepts the string, so a rejected string keeps the previous nested
     * item.
     */
    public void setFirsts2cdynamic(String firsts2cdynamic) {
        this.firsts2cdynamic=firsts2cdynamic;
        if (StringCompat.isNotNull(firsts2cdynamic))
            friendCrileListItemEnty= JsonOrEntyTools.getEnty(firsts2cdynamic, FriendCrileListItemEnty.class);
    }
    /**
     * Null until setFirsts2cdynamic converts a string or the setter below assigns one. Because it
     * has the same class, a nested item can hold its own nested item.
     */
    FriendCrileListItemEnty friendCrileListItemEnty=null;

    public FriendCrileListItemEnty getFriendCrileListItemEnty() {
        return friendCrileListItemEnty;
    }

    /**
     * Assigning the nested item directly does not change firsts2cdynamic, so the raw string and
     * the object can then describe different items.
     */
    public void setFriendCrileListItemEnty(FriendCrileListItemEnty friendCrileListItemEnty) {
        this.friendCrileListItemEnty = friendCrileListItemEnty;
    }

    public String getFirstid() {
        // Returns firstid unless StringCompat.isNull treats it as null, in which case it returns
        // id. For example, firstid null and id "42" gives "42".
        return StringCompat.isNull(firstid)?id:firstid;
    }

    public void setFirstid(String firstid) {
        this.firstid = firstid;
    }

    public int getForwardnum() {
        return forwardnum;
    }

    public void setForwardnum(int forwardnum) {
        this.forwardnum = forwardnum;
    }

    int forwardnum;

    public int getIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(int isfavorite) {
        this.isfavorite = isfavorite;
    }

    int isfavorite;
    String refauthorname;

    public String getRefauthorname() {
        return refauthorname;
    }

    public void setRefauthorname(String refauthorname) {
        this.refauthorname = refauthorname;
    }

    public String getRefcontentid() {
        return refcontentid;
    }

    public void setRefcontentid(String refcontentid) {
        this.refcontentid = refcontentid;
    }

    String refcontentid;

    public int getTalknum() {
        return talknum;
    }

    public void setTalknum(int talknum) {
        this.talknum = talknum;
    }

    int talknum;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    String title;

    public String getAuthorname() {
        return authorname;
    }

    public void setAuthorname(String authorname) {
        this.authorname = authorname;
    }

    String authorname;

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    String authorid;

    /**
     * Starts as an empty list, so the getter returns non-null unless a caller sets null.
     * setReplyPage replaces it when the page carries a data list.
     */
    ArrayList<CommentEnty> commentEntyArrayList=new ArrayList<>();  //评论集合

    public ArrayList<CommentEnty> getCommentEntyArrayList() {
        return commentEntyArrayList;
    }

    /**
     * Setting the list directly leaves replyPage unchanged.
     */
    public void setCommentEntyArrayList(ArrayList<CommentEnty> commentEntyArrayList) {
        this.commentEntyArrayList = commentEntyArrayList;
    }

    public int getContenttype() {
        return contenttype;
    }

    public void setContenttype(int contenttype) {
        this.contenttype = contenttype;
    }

    int contenttype;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    String groupid;


    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }


    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
    String img;


    public int getIspraised() {
        return ispraised;
    }

    public void setIspraised(int ispraised) {
        this.ispraised = ispraised;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
        // The attachment list is replaced only when StringCompat.isNotNull accepts the string;
        // otherwise the earlier list stays while the raw string is overwritten. The converted list
        // is cast to the raw ArrayList type, so element types are not checked here.
        if (StringCompat.isNotNull(list))
            enclosureEntyArrayList=(ArrayList) JsonOrEntyTools.getEntyList(list, CrileEnclosureEnty.class);
    }
    String list;

    public int getPraisednum() {
        return praisednum;
    }

    public void setPraisednum(int praisednum) {
        this.praisednum = praisednum;
        // Because this overwrites finalPraiseNum, a call to setFinalPraiseNum made before
        // setPraisednum is lost. The final count must be set after the base count.
        setFinalPraiseNum(praisednum);
    }

    public String getReplyPage() {
        return replyPage;
    }

    public void setReplyPage(String replyPage) {
        this.replyPage = replyPage;
        // The page string is first converted to a DataOrEnty, and only its data list is converted
        // into comments.
        DataOrEnty dataOrEnty=JsonOrEntyTools.getEnty(replyPage,DataOrEnty.class);
        // When StringCompat.isNotNull rejects the data list, the previous comment list is kept,
        // which is the empty initial list if nothing was set before.
        if (StringCompat.isNotNull(dataOrEnty.getDataList()))
            commentEntyArrayList=(ArrayList)JsonOrEntyTools.getEntyList(dataOrEnty.getDataList(),CommentEnty.class);

    }

    String replyPage;

    public int getSharescope() {
        return sharescope;
    }

    public void setSharescope(int sharescope) {
        this.sharescope = sharescope;
    }
    int sharescope;
    public int getGrouptype() {
        return grouptype;
    }

    public void setGrouptype(int grouptype) {
        this.grouptype = grouptype;
    }
    int grouptype;

    String createtime;//创建时间

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * Starts empty and is replaced by setList when that setter gets an accepted string.
     */
    ArrayList<CrileEnclosureEnty> enclosureEntyArrayList=new ArrayList<>(); //附件集合

    public ArrayList<CrileEnclosureEnty> getEnclosureEntyArrayList() {
        return enclosureEntyArrayList;
    }

    /**
     * Setting the list directly leaves the raw list string unchanged.
     */
    public void setEnclosureEntyArrayList(ArrayList<CrileEnclosureEnty> enclosureEntyArrayList) {
        this.enclosureEntyArrayList = enclosureEntyArrayList;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    String contentid;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    String content;

    public String getBokecontent() {
        return bokecontent;
    }

    public void setBokecontent(String bokecontent) {
        this.bokecontent = bokecontent;
    }

    String bokecontent;
}
