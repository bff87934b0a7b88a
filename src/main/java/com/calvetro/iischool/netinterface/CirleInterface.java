/*
 * Declares the operations for the circle feature: posting, sharing, forwarding and deleting items,
 * praising, replying, bookmarking and querying. No method returns a value; each hands its outcome
 * to the OKCall it is given. Subclasses also inherit the upload, paging and cache helpers of
 * InterfaceBean.
 */
package com.calvetro.iischool.netinterface;

import com.welridex.core.call.OKCall;

import java.util.List;

public abstract class CirleInterface extends InterfaceBean{

	public abstract void getcontenttype(OKCall call);
	
	public abstract void getgrouptype(OKCall call);
	
	public abstract void sendInsert(String content, String img, int type,String file, int open, int grouptype, String groupname,List<String> groupuserlist, OKCall call);

	public abstract void getFriendCirleQuery(int type, OKCall call);
	
	public abstract void operaterelations(String id, int type, OKCall call);

	public abstract void queryFrontApp(String query, OKCall call);
	
	public abstract void sendPraise(String id, int type, OKCall call);
	
	public abstract void getispraised(String praisemask, OKCall call);
	
	public abstract void deleteInsert(String id, OKCall call);
	
	public abstract void sendstore(String userId, String username, String insertId, OKCall call);
	
	public abstract void getmystores(String userId, OKCall call);
	
	public abstract void appreplycontent(String comment, String target, OKCall call);
	
	/**
	 * Overload of the three-argument form that also passes comment_id.
	 */
	public abstract void appreplycontent(String comment, String target, String comment_id, OKCall call);
	
	public abstract void getreplys(String insert_id, int rpage, OKCall call);
	
	public abstract void queryfront(String front, OKCall call);
	
	public abstract void conditionQueryApp(int type, OKCall call);
	
	public abstract void sharecontent(String content, int level, String file, int open, List<String> groupuserlist, OKCall call);
	/**
	 * Unlike sharecontent, groupuserlist arrives here as one String rather than a List.
	 */
	public abstract void inserttransmitdynamic(String content, int type, String name, int level, String file, int open, String groupuserlist, OKCall call);

	/**
	 * Differs from sendPraise only in case and takes the user's identity plus insert_id.
	 */
	public abstract void sendpraise(String user_id, String username, String insert_id, OKCall call);
}
