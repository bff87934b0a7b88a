/*
 * Holds one result row of a survey query: identity and author data, text, counts and flags, time
 * fields, attached files, nested reply and praise lists, and an optional nested item of the same
 * class. Every member is a field with a plain getter and setter, and no method validates or
 * converts values, so the int codes and String-typed numbers stay exactly as set. The class
 * implements no interface, so unlike the Serializable beans beside it, Java serialization of an
 * instance fails.
 */
package com.calvetro.im.model.bean;

import java.util.List;

/**
 * 调查问卷查询结果
 * 
 */
public class S2CAppResearchDatalist {

	
	/**
	 * contentid is the only identifier here, yet no equals or hashCode uses it, so two instances
	 * for the same item compare by identity.
	 */
	private  String  contentid;     //": 			内容id    	    是  	  	String			
	

	public void setIstop(int istop) {
		this.istop = istop;
	}
	public int getIstop() {
		return istop;
	}

	public void setIsreply(int isreply) {
		this.isreply = isreply;
	}
	public int getIsreply() {
		return isreply;
	}
	/**
	 * Any int other than the two listed codes is stored unchanged.
	 */
	private  int    istop;          //": 			是否置顶    	    否  	  	Int			0：默认，1：置顶
	/**
	 * isreply runs opposite to a yes flag: 0 means replies are allowed and 1 means they are not.
	 */
	private  int    isreply;        //": 			是否可以评论    	否  	  	Int			0：可以，1：不可以
	/**
	 * source is 1 for ordinary and 2 for shared, per the comment.
	 */
	private  int    source;         //": 			来源    	        是  	  	Int			1：普通、2：共享
	/**
	 * type holds a code from the list in the comment and ctype the basic kind; both are kept side
	 * by side, and neither is derived from the other.
	 */
	private  int    type;           //": 			稿件类型    	    是  	  	Int			1-文本稿件2-图文3-活动4-相册5-视频4-文件5-问答6-晒笔记7-投票10-学情分析
	private  int    ctype;          //": 			基本稿件类型    	是  	  	Int              基本稿件类型（客户端临时为区分相册(虽然是图文类型),由于需要添加将原来相册从基本类型，改为稿件类型）
	/**
	 * The fallback to forename when author is empty is left to callers, since getAuthor returns
	 * the raw field.
	 */
	private  String author;         //": 			作者名称        	是		String  		 	如果作者为空，则显示用户昵称
	private  String forename;       //": 			用户昵称		是		String			
	private  String userid;         //": 			发布者id		是		String			               
	private  String usericon;       //": 			发布者缩略头像	是		String			
	/**
	 * The 200-character bound in the comment is not enforced by setContent.
	 */
	private  String  content;       //": 			文本稿件内容	是		String			200字符以内
	private  String  refcontentid;  //": 			转发的稿件id	是		String  	 		
	/**
	 * talknum and praisednum are set independently of clist and plist, so a count can differ from
	 * the size of its list.
	 */
	private  int     talknum;       //": 			评论数量	    是		Int			
	private  int     praisednum;    //": 			赞数量	        是		Int  	                		
	/**
	 * ispraised, isstored and isjoined use 1 for yes and 0 for no.
	 */
	private  int     ispraised;     //": 			是否赞过	    是	    	Int     		1是，0否
	private  int    isstored;       //": 			是否收藏    	是  	 	Int				1是，0否                  
	
	private  int    isjoined;       //": 			是否参与      	是  	 	Int				1是，0否                
	private  String updatetime;     //": 			发布时间    	是  	 	String			16-04-05 09:00		                	       
	
	
	private  String title;          //": 			标题    	是  	 		String				                   
	private  String groupid;        //": 			班圈id        否  	 		String				                  
	private  String desc;           //": 			简介    		否  	 		String			
	/**
	 * files holds S2CAppReseachFiles entries and stays null until setFiles runs.
	 */
	private  List<S2CAppReseachFiles>files; // 	": 			文件集合	    否		Files                   
	private  String location;       //": 			地址	        否	    	String			                               		                	
	
	private  String starttime;      //": 			调查开始时间	否  	 	String			                  
	private  String endtime;        //": 			调查结束时间	否	   	String			                  
	/**
	 * joinnum and allownum are Strings although they hold counts, so any arithmetic needs parsing,
	 * which can fail on empty or non-numeric text.
	 */
	private  String joinnum;        //": 			参与数量    	否	    	String			                   
	private  String joinendtime;     //":			报名截止时间    否	    	String			             
	
	
	private  String allownum;       //":			报名人数	    否	    	String			                  
	private  String linkurl;        //":			链接	        否	    	String			                  
	/**
	 * videotime is an int here, while S2CAppGetContentBean keeps its video length as a double.
	 */
	private  int   videotime;       //":			视频时长	    否	    	Int		  
	private  String bigimg;         //":			大图名	        否	    	String			   
	private  String smallimg;       //":			小图名	        否	    	String		                   		                	
	private  String  playerurl;
	/**
	 * clist and plist reuse the reply and praise records of S2CAppGetContentBean.
	 * S2CAppGetMyPraiseBean matches by puid, so remove or contains on plist finds a user's entry
	 * whatever its action value.
	 */
	private List<S2CAppGetReplysBean> clist;// ,//评论的人集合
	private List<S2CAppGetMyPraiseBean> plist;// ,//点赞的人集合
	
	/**
	 * refContentBean nests another instance of this class; refcontentid is separate, and nothing
	 * keeps the two in step.
	 */
	private S2CAppResearchDatalist refContentBean;
	
	
	
	
	public List<S2CAppGetReplysBean> getClist() {
		return clist;
	}
	public void setClist(List<S2CAppGetReplysBean> clist) {
		this.clist = clist;
	}
	public List<S2CAppGetMyPraiseBean> getPlist() {
		return plist;
	}
	public void setPlist(List<S2CAppGetMyPraiseBean> plist) {
		this.plist = plist;
	}
	public void setSource(int source) {
		this.source = source;
	}
	public int getSource() {
		return source;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public void setCtype(int ctype) {
		this.ctype = ctype;
	}
	public int getCtype() {
		return ctype;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getAuthor() {
		return author;
	}
	public void setForename(String forename) {
		this.forename = forename;
	}
	public String getForename() {
		return forename;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUsericon(String usericon) {
		this.usericon = usericon;
	}
	public String getUsericon() {
		return usericon;
	}
	public void setContentid(String contentid) {
		this.contentid = contentid;
	}
	public String getContentid() {
		return contentid;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setRefcontentid(String refcontentid) {
		this.refcontentid = refcontentid;
	}
	public String getRefcontentid() {
		return refcontentid;
	}
	public void setTalknum(int talknum) {
		this.talknum = talknum;
	}
	public int getTalknum() {
		return talknum;
	}
	public void setPraisednum(int praisednum) {
		this.praisednum = praisednum;
	}
	public int getPraisednum() {
		return praisednum;
	}
	public void setIspraised(int ispraised) {
		this.ispraised = ispraised;
	}
	public int getIspraised() {
		return ispraised;
	}
	public void setIsstored(int isstored) {
		this.isstored = isstored;
	}
	public int getIsstored() {
		return isstored;
	}
	public void setIsjoined(int isjoined) {
		this.isjoined = isjoined;
	}
	public int getIsjoined() {
		return isjoined;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDesc() {
		return desc;
	}

	public void setFiles(List<S2CAppReseachFiles> files) {
		this.files = files;
	}
	public List<S2CAppReseachFiles> getFiles() {
		return files;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getLocation() {
		return location;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setJoinnum(String joinnum) {
		this.joinnum = joinnum;
	}
	public String getJoinnum() {
		return joinnum;
	}
	public void setJoinendtime(String joinendtime) {
		this.joinendtime = joinendtime;
	}
	public String getJoinendtime() {
		return joinendtime;
	}
	public void setAllownum(String allownum) {
		this.allownum = allownum;
	}
	public String getAllownum() {
		return allownum;
	}
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
	public String getLinkurl() {
		return linkurl;
	}
	public void setVideotime(int videotime) {
		this.videotime = videotime;
	}
	public int getVideotime() {
		return videotime;
	}
	public void setBigimg(String bigimg) {
		this.bigimg = bigimg;
	}
	public String getBigimg() {
		return bigimg;
	}
	public void setSmallimg(String smallimg) {
		this.smallimg = smallimg;
	}
	public String getSmallimg() {
		return smallimg;
	}
	public void setPlayerurl(String playerurl) {
		this.playerurl = playerurl;
	}
	public String getPlayerurl() {
		return playerurl;
	}
	public S2CAppResearchDatalist getRefContentBean() {
		return refContentBean;
	}
	public void setRefContentBean(S2CAppResearchDatalist refContentBean) {
		this.refContentBean = refContentBean;
	}
}
