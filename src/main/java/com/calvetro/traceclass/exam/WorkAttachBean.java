/*
 * Carries one attachment record and its metadata between screens: a type code, local and server
 * paths, video and audio details, exam-paper and comment JSON, and like and comment counters.
 * Apart from clone, the class is plain fields with getters and setters. Nothing checks values or
 * ties fields together, except that two pairs of accessors share a field and two overloads share a
 * name. It implements Serializable and Cloneable so instances can be passed as serialized extras
 * or copied; clone is shallow.
 */
package com.calvetro.traceclass.exam;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is independent, and no setter checks or converts its value.
 */
public class WorkAttachBean implements Serializable,Cloneable {

    /**
     * 视频
     */
    public static final int TYPE_VIDEO=1;
    /**
     * 音频
     */
    public static final int TYPE_AUDIO=2;
    /**
     * 图片
     */
    public static final int TYPE_IMAGE=3;
    /**
     * 文字
     */
    public static final int TYPE_TEXT=4;
    /**
     * 试卷
     */
    public static final int TEST_PAPER=5;
    /**
     * 评语的赞
     */
    public static final int TYPE_PRAISE=6;
    /**
     * 评分
     */
    public static final int TYPE_PLAY_SCORE =7;

    /**
     * TYPE_OFFICE and TYPE_FLASH carry on the sequence at 8 and 9 and have no describing comment.
     */
    public static final int TYPE_OFFICE=8;

    public static final int TYPE_FLASH=9;

    /**
     * These string constants are lowercase file extensions without a leading dot, kept apart from
     * the int codes above.
     */
    public static final String TYPE_JPG="jpg";
    public static final String TYPE_PNG="png";
    public static final String TYPE_AMR="amr";
    public static final String TYPE_MP3="mp3";

    /**
     * The fields from here to attachsuffix are plain strings with no default, so they stay null
     * until set.
     */
    private String updatorid;

    private String updatortime;

    private String optip;
    /**
     * id
     */
    private String sid;

    private String ownerid;

    private String roomworkid;

    private String doroomworkid;

    private String pointid;

    private String attachrescoverimg;

    private String videoPath;
    /**
     * 是否选中
     */
    private boolean isSelect;

    /**
     * Stored separately from videoPath and videohttpurl, so setting one never fills the others.
     */
    private String videoId;//云视频id

    /**
     * 视频解析HTTP
     */
    private String videohttpurl;

    private String videoImgPath;

    private String videoImpHttp;

    /**
     * Also read and written by getJsonObject and setJsonObject further down.
     */
    private JSONObject paperjsonObject;

    private String context;

    private String attachsuffix;

    public String getUpdatorid() {
        return updatorid;
    }

    public void setUpdatorid(String updatorid) {
        this.updatorid = updatorid;
    }

    public String getUpdatortime() {
        return updatortime;
    }

    public void setUpdatortime(String updatortime) {
        this.updatortime = updatortime;
    }

    public String getOptip() {
        return optip;
    }

    public void setOptip(String optip) {
        this.optip = optip;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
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

    public String getDoroomworkid() {
        return doroomworkid;
    }

    public void setDoroomworkid(String doroomworkid) {
        this.doroomworkid = doroomworkid;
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

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * The boolean accessors drop the "is" prefix on the setter side: setSelect writes isSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideohttpurl() {
        return videohttpurl;
    }

    public void setVideohttpurl(String videohttpurl) {
        this.videohttpurl = videohttpurl;
    }

    public String getVideoImgPath() {
        return videoImgPath;
    }

    public void setVideoImgPath(String videoImgPath) {
        this.videoImgPath = videoImgPath;
    }

    public String getVideoImpHttp() {
        return videoImpHttp;
    }

    public void setVideoImpHttp(String videoImpHttp) {
        this.videoImpHttp = videoImpHttp;
    }

    public JSONObject getPaperjsonObject() {
        return paperjsonObject;
    }

    public void setPaperjsonObject(JSONObject paperjsonObject) {
        this.paperjsonObject = paperjsonObject;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }


    public String getAttachsuffix() {
        return attachsuffix;
    }

    public void setAttachsuffix(String attachsuffix) {
        this.attachsuffix = attachsuffix;
    }

    //音频长度
    private long AudioLength;
    //展示给人看的文件名
    private String name;
    //文件类型
    private int attachtype;

    //待上传的文件路径
    private String attachpath;
    //上传后服务器返回的地址
    private String attachrespath;
    //本地分享地址
    private String localrespath;
    //分享到公共库的绝对地址
    private String attachresabsolutepath;

  //   考试试卷 科目
    private String test_paper_subject;
   //   考试试卷 名字
    private String test_paper_name;
   //   考试试卷 编号
    private String test_paper_num;

    /**
     * The JSON fields hold fastjson objects by reference; clone copies the reference, so a copy
     * and its original share the same object.
     */
    private JSONObject workcomment;
    /**
     * 答案
     */
    private JSONObject ansArray;
    //评分设置.
    private int WorkScore;
    //是否为视频评分方式
    private boolean isMediaScore;
    private String depid;
    private String mediaScore;

    public long getAudioLength() {
        return AudioLength;
    }

    public void setAudioLength(long audioLength) {
        AudioLength = audioLength;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getLocalrespath() {
        return localrespath;
    }

    public void setLocalrespath(String localrespath) {
        this.localrespath = localrespath;
    }

    public String getAttachresabsolutepath() {
        return attachresabsolutepath;
    }

    public void setAttachresabsolutepath(String attachresabsolutepath) {
        this.attachresabsolutepath = attachresabsolutepath;
    }

    public String getTest_paper_subject() {
        return test_paper_subject;
    }

    public void setTest_paper_subject(String test_paper_subject) {
        this.test_paper_subject = test_paper_subject;
    }

    public String getTest_paper_name() {
        return test_paper_name;
    }

    public void setTest_paper_name(String test_paper_name) {
        this.test_paper_name = test_paper_name;
    }

    public String getTest_paper_num() {
        return test_paper_num;
    }

    public void setTest_paper_num(String test_paper_num) {
        this.test_paper_num = test_paper_num;
    }

    public JSONObject getWorkcomment() {
        return workcomment;
    }

    public void setWorkcomment(JSONObject workcomment) {
        this.workcomment = workcomment;
    }

    public JSONObject getAnsArray() {
        return ansArray;
    }

    public void setAnsArray(JSONObject ansArray) {
        this.ansArray = ansArray;
    }

    public int getWorkScore() {
        return WorkScore;
    }

    public void setWorkScore(int workScore) {
        WorkScore = workScore;
    }

    public boolean isMediaScore() {
        return isMediaScore;
    }

    /**
     * This overload takes a boolean and sets the isMediaScore flag; the String overload of the
     * same name further down sets the mediaScore text instead.
     */
    public void setMediaScore(boolean mediaScore) {
        isMediaScore = mediaScore;
    }

    public String getDepid() {
        return depid;
    }

    public void setDepid(String depid) {
        this.depid = depid;
    }

    public String getMediaScore() {
        return mediaScore;
    }

    /**
     * This overload takes a String and writes mediaScore only; passing a boolean picks the other
     * overload.
     */
    public void setMediaScore(String mediaScore) {
        this.mediaScore = mediaScore;
    }

    public JSONObject getAnswerjsonOnject() {
        return answerjsonOnject;
    }

    public void setAnswerjsonOnject(JSONObject answerjsonOnject) {
        this.answerjsonOnject = answerjsonOnject;
    }

    /**
     * Declared after its getter and setter, which Java allows.
     */
    private JSONObject answerjsonOnject;
    //作业id
    private String workId ;
    public String getWorkId() {
        return workId;
    }
    public void setWorkId(String workId) {
        this.workId = workId;
    }
    /**
     * getJsonObject and setJsonObject are a second name for paperjsonObject, so a change through
     * either pair shows through the other.
     */
    public JSONObject getJsonObject() {
        return paperjsonObject;    }
    public void setJsonObject(JSONObject jsonObject) {
        this.paperjsonObject = jsonObject;
    }

    /**
     * A list of the same bean type, so nested beans can hold their own lists; clone shares this
     * list with the copy.
     */
    private List<WorkAttachBean> commentArray;

    public List<WorkAttachBean> getCommentArray() {
        return commentArray;
    }

    public void setCommentArray(List<WorkAttachBean> commentArray) {
        this.commentArray = commentArray;
    }

    //是否使用新的播音页面
    private boolean isUseNewSoundView=false;

    public boolean isUseNewSoundView() {
        return isUseNewSoundView;
    }

    public void setUseNewSoundView(boolean useNewSoundView) {
        isUseNewSoundView = useNewSoundView;
    }

    public boolean isPlayTest() {
        return isPlayTest;
    }

    public void setPlayTest(boolean playTest) {
        isPlayTest = playTest;
    }

    /**
     * Declared below isPlayTest and setPlayTest; it defaults to false.
     */
    private  boolean isPlayTest;

    //  赞  评论

    private int	commendcount;

    private int	commentcount;
    private String	createtime;	//创建时间
    private int	stats;
    /**
     * Starts at -1, unlike the other int fields, which start at 0, so a bean where it was never
     * set reads -1.
     */
    private int localstats=-1;//本地标识

    public int getCommendcount() {
        return commendcount;
    }

    public void setCommendcount(int commendcount) {
        this.commendcount = commendcount;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    public String getFlaggroup() {
        return flaggroup;
    }

    public void setFlaggroup(String flaggroup) {
        this.flaggroup = flaggroup;
    }

    /**
     * Declared after its accessors; it stays null until setFlaggroup is called.
     */
    private String flaggroup;


    //------------ 以下为点评中白板的字段
    private List<WorkAttachBean> workAttachBeanList_image;
    public List<WorkAttachBean> getWorkAttachBeanList_image() {
        return workAttachBeanList_image;
    }
    public void setWorkAttachBeanList_image( List<WorkAttachBean> workAttachBeanList_image) {
        this.workAttachBeanList_image = workAttachBeanList_image;
    }
    private	String itemid;
    private String playtype;
    private String	docid;
    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getPlaytype() {
        return playtype;
    }

    public void setPlaytype(String playtype) {
        this.playtype = playtype;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * host and token are plain strings declared after their accessors; clone copies the
     * references.
     */
    private String host;
    private String token;

    //是否是精选
    private int	isrecommend;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getStats() {
        return stats;
    }

    public void setStats(int stats) {
        this.stats = stats;
    }

    public int getLocalstats() {
        return localstats;
    }

    public void setLocalstats(int localstats) {
        this.localstats = localstats;
    }

    public int getIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(int isrecommend) {
        this.isrecommend = isrecommend;
    }

    @Override

    public Object clone()
    {
        // super.clone makes a field-by-field copy: primitives are copied, while strings, JSON
        // objects and lists are shared with the original.
        Object o=null;
        try
        {
            o=(WorkAttachBean) super.clone();
        }catch(CloneNotSupportedException e)

        {
            // Since the class implements Cloneable, Object.clone does not throw this here; the
            // checked exception is only wrapped so clone needs no throws clause.
            throw new RuntimeException(e);
        }

        // Returned as Object, so callers must cast the copy back to WorkAttachBean.
        return o;
    }

}
