/*
 * Holds the full details of one posted item: type codes, author data, text, timing and location,
 * counters, attached files, and lists of praise and reply records. Identity rests on cid alone,
 * because equals and hashCode both read just that field. setCtt rewrites line-break tags as it
 * stores text, getFiles creates its list on first use, and refContentBean can hold a second
 * instance of this same class.
 */
package com.calvetro.im.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 
 * 稿件详情
 * 
 */
public class S2CAppGetContentBean implements Serializable {

	/**
	 * type and ctype are separate codes: type covers the wider set listed here and ctype the basic
	 * kinds in its own comment. Nothing in this class checks either range.
	 */
	private long type;// :"稿件类型",1-文本稿件,2-大图稿件,3-大图文稿件,4-相册稿件,5-视频稿件,6-里程碑稿件,7-投票稿件,8-调取查询结果
						// 1:普通稿件2:转发稿件

	private long ctype;// :"基本稿件类型,1-投票稿件,2-大图稿件,3-文本稿件"

	private String ath;// :"作者名称",

	private String ucon;// :"用户刷新标示"

	private String uid;// :"用户id",

	private String frn;// :"用户姓名",

	private String cid;// :"id",

	private String ctt;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	private String gid;// :"班圈id",

	private String refcid;// :"转发稿件id",

	private long rscope;// :"转发稿件权限",

	private long creply;// :"0:帖子可以回复 1:帖子不支持回复（默认可以回复）",

	private String tids;// ,//主键ID
	private List<S2CAppContentFileBean> files;// :稿件关联文件
	/**
	 * fileslocal is kept apart from files, and unlike getFiles its getter returns null until a
	 * list is set.
	 */
	private List<S2CAppContentFileBean> fileslocal;// :稿件关联文件

	public List<S2CAppContentFileBean> getFileslocal() {
		return fileslocal;
	}

	public void setFileslocal(List<S2CAppContentFileBean> fileslocal) {
		this.fileslocal = fileslocal;
	}

	private List<String> imgpaths;// :里程碑大图片路径

	public List<String> getImgpaths() {
		return imgpaths;
	}

	public void setImgpaths(List<String> imgpaths) {
		this.imgpaths = imgpaths;
	}

	private long iinum;// :"图片名称随机数"

	private String badges;

	/**
	 * ipd, isstored and isjn are 0/1 flags stored as long, per their comments; the setters accept
	 * any value.
	 */
	private long ipd;// :is Publish 发布是否成功,"0"为未发布成功 1为发布成功

	private long isstored;// :是否收藏,"0:未收藏；1:己收藏"

	private long isjn;// :是否有权限加精,"0:无权限；1:有权限"

	private String ctime;// :"1970-01-01 08:00:00"

	private String location;

	private String starttime; // :"1970-01-01 08:00:00",

	private String endtime;// :"1970-01-01 08:00:00",

	private String posters;// :(172,38),(227,90),

	private String title;// :标题

	private String desc;

	/**
	 * The counters are plain longs written by setters; nothing here increments them or keeps them
	 * in step with the sizes of plist or clist.
	 */
	private long tnum;// :浏览人数,

	private long fnum;// :转发人数,

	private long pnum;// :赞者数量

	private long snum;// :收藏人数

	private long jnume;// :已加精人数

	private long annum;

	/**
	 * status allows -1 per its comment, so callers cannot treat it as a simple boolean.
	 */
	private long status;// :"0-表示已删除 1-表示正常 -1-表示屏蔽"

	private String linkurl;

	private String bigimg;

	private String smallimg;

	private double vti;// :视频时长

	private String purl;// :视频播放路径

	private String activityname;// 活动-稿件是否展示到活动详情

	/**
	 * Holds another S2CAppGetContentBean, so one instance can nest a second; refcid carries an id
	 * separately, and nothing here checks that the two agree.
	 */
	private S2CAppGetContentBean refContentBean;

	private long isdeleted; // 现在是否可以被删除

	private List<S2CAppGetMyPraiseBean> plist;// ,//点赞的人集合

	private List<S2CAppGetReplysBean> clist;// ,//评论的人集合

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	public long getCtype() {
		return ctype;
	}

	public void setCtype(long ctype) {
		this.ctype = ctype;
	}

	public String getAth() {
		return ath;
	}

	public void setAth(String ath) {
		this.ath = ath;
	}

	public String getUcon() {
		return ucon;
	}

	public void setUcon(String ucon) {
		this.ucon = ucon;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFrn() {
		return frn;
	}

	public void setFrn(String frn) {
		this.frn = frn;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCtt() {
		return ctt;
	}

	public void setCtt(String ctt) {
		// A null argument leaves the previous ctt in place rather than clearing it. Otherwise each
		// <br/> becomes a backslash followed by n, because in replaceAll's replacement a doubled
		// backslash yields one literal backslash. So a<br/>b is stored as a\nb with two visible
		// characters, not a newline.
		if (ctt != null)
			this.ctt = ctt.replaceAll("<br/>", "\\\\n");
	}

	public String getRefcid() {
		return refcid;
	}

	public void setRefcid(String refcid) {
		this.refcid = refcid;
	}

	public long getRscope() {
		return rscope;
	}

	public void setRscope(long rscope) {
		this.rscope = rscope;
	}

	public long getCreply() {
		return creply;
	}

	public void setCreply(long creply) {
		this.creply = creply;
	}

	public String getTids() {
		return tids;
	}

	public void setTids(String tids) {
		this.tids = tids;
	}

	public String getBadges() {
		return badges;
	}

	public void setBadges(String badges) {
		this.badges = badges;
	}

	public long getIpd() {
		return ipd;
	}

	public void setIpd(long ipd) {
		this.ipd = ipd;
	}

	public long getIsstored() {
		return isstored;
	}

	public void setIsstored(long isstored) {
		this.isstored = isstored;
	}

	public long getIsjn() {
		return isjn;
	}

	public void setIsjn(long isjn) {
		this.isjn = isjn;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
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

	public String getPosters() {
		return posters;
	}

	public void setPosters(String posters) {
		this.posters = posters;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getTnum() {
		return tnum;
	}

	public void setTnum(long tnum) {
		this.tnum = tnum;
	}

	public long getFnum() {
		return fnum;
	}

	public void setFnum(long fnum) {
		this.fnum = fnum;
	}

	public long getPnum() {
		return pnum;
	}

	public void setPnum(long pnum) {
		this.pnum = pnum;
	}

	public long getSnum() {
		return snum;
	}

	public void setSnum(long snum) {
		this.snum = snum;
	}

	public long getJnume() {
		return jnume;
	}

	public void setJnume(long jnume) {
		this.jnume = jnume;
	}

	public long getAnnum() {
		return annum;
	}

	public void setAnnum(long annum) {
		this.annum = annum;
	}

	public long getStatus() {
		return status;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public String getBigimg() {
		return bigimg;
	}

	public void setBigimg(String bigimg) {
		this.bigimg = bigimg;
	}

	public String getSmallimg() {
		return smallimg;
	}

	public void setSmallimg(String smallimg) {
		this.smallimg = smallimg;
	}

	public double getVti() {
		return vti;
	}

	public void setVti(double vti) {
		this.vti = vti;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public S2CAppGetContentBean getRefContentBean() {
		return refContentBean;
	}

	public void setRefContentBean(S2CAppGetContentBean refContentBean) {
		this.refContentBean = refContentBean;
	}

	public long getIsdeleted() {
		return isdeleted;
	}

	public void setIsdeleted(long isdeleted) {
		this.isdeleted = isdeleted;
	}

	public List<S2CAppContentFileBean> getFiles() {
		// Creates and keeps an empty ArrayList on first call, so this getter never returns null,
		// and items a caller adds go into the bean's own list.
		if (files == null) {
			files = new ArrayList<S2CAppContentFileBean>();
		}
		return files;
	}

	public void setFiles(List<S2CAppContentFileBean> files) {
		this.files = files;
	}

	/**
	 * plist and clist have no lazy creation, so both may be null before their setters run.
	 */
	public List<S2CAppGetMyPraiseBean> getPlist() {
		return plist;
	}

	public void setPlist(List<S2CAppGetMyPraiseBean> plist) {
		this.plist = plist;
	}

	public List<S2CAppGetReplysBean> getClist() {
		return clist;
	}

	public void setClist(List<S2CAppGetReplysBean> clist) {
		this.clist = clist;
	}

	@Override
	public boolean equals(Object o) {
		// Only cid is compared, so two beans with the same id but different text or counts are
		// equal.
		com.calvetro.im.model.bean.S2CAppGetContentBean comparebean = (com.calvetro.im.model.bean.S2CAppGetContentBean) o;
		return cid.equals(comparebean.getCid());
	}

	@Override
	public int hashCode() {
		// Hashes cid alone to stay consistent with equals; a null cid gives 0.
		return cid == null ? 0 : cid.hashCode();
	}
	

	@Override
	public String toString() {
		// The type slot is a fixed empty string, and only ctt and ctime carry field values.
		return "S2CAppGetContentBean [type=" + "" + ", ctt=" + ctt + ", ctime=" + ctime + "]";
	}
	

}
