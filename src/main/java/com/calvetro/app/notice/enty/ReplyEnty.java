/*
 * Models one reply, with fields for the replier, child, class, grade and organisation plus a list
 * of attachment items. getReplyEnty builds an instance from a JSON object string. It first maps
 * the flat fields through JsonOrEntyTools, then reads the "replyattachlist" array separately with
 * org.json. getReplyEntyList applies getReplyEnty to each element of an array.
 */
package com.calvetro.app.notice.enty;

import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyEnty implements Serializable {
    String replycontent;
    String childid;
    String childgradename;
    String childname;
    String replytime;
    String childgradeid;
    String childclassname;
    String replyid;
    String orgname;
    String orgid;
    String childclassid;
    String replyname;

    /**
     * The string is parsed twice: once into fields, and once as a JSONObject to reach the
     * attachment array. A missing or empty array gives an empty list, so after a successful parse
     * replyattachlist is never null. If the string is not a valid JSON object, the JSONException
     * is only printed and the instance from the first parse is returned with its attachment list
     * unset.
     */
    public static ReplyEnty getReplyEnty(String jsonString) {
        ReplyEnty replyEnty = JsonOrEntyTools.getEnty(jsonString, ReplyEnty.class);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray replyattachlist = jsonObject.optJSONArray("replyattachlist");
            List<AttachItemEnty> replyattachlistEntyList = new ArrayList<>();
            if (replyattachlist != null && replyattachlist.length() != 0) {
                replyattachlistEntyList = (List<AttachItemEnty>) JsonOrEntyTools.getEntyList(replyattachlist.toString(), AttachItemEnty.class);
                replyEnty.setReplyattachlist(replyattachlistEntyList);
            } else {
                replyEnty.setReplyattachlist(replyattachlistEntyList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return replyEnty;
    }

    public static List<ReplyEnty> getReplyEntyList(JSONArray jsonArray) {
        List<ReplyEnty> replyEntyList = new ArrayList<>();
        // Each element is turned back into a string and parsed again by getReplyEnty, giving one
        // reply per array element in array order.
        for (int i = 0; i < jsonArray.length(); i++) {
            ReplyEnty replyEnty = getReplyEnty(jsonArray.optJSONObject(i).toString());
            replyEntyList.add(replyEnty);
        }

        return replyEntyList;
    }

    List<AttachItemEnty> replyattachlist;

    /**
     * A null field gives a new empty list on each call, so anything added to that returned list is
     * not kept.
     */
    public List<AttachItemEnty> getReplyattachlist() {
        return replyattachlist == null ? new ArrayList<AttachItemEnty>() : replyattachlist;
    }

    public void setReplyattachlist(List<AttachItemEnty> replyattachlist) {
        this.replyattachlist = replyattachlist;
    }

    public String getChildclassid() {
        return childclassid;
    }

    public void setChildclassid(String childclassid) {
        this.childclassid = childclassid;
    }

    public String getChildclassname() {
        return childclassname;
    }

    public void setChildclassname(String childclassname) {
        this.childclassname = childclassname;
    }

    public String getChildgradeid() {
        return childgradeid;
    }

    public void setChildgradeid(String childgradeid) {
        this.childgradeid = childgradeid;
    }

    public String getChildid() {
        return childid;
    }

    public void setChildid(String childid) {
        this.childid = childid;
    }

    public String getChildgradename() {
        return childgradename;
    }

    public void setChildgradename(String childgradename) {
        this.childgradename = childgradename;
    }

    public String getChildname() {
        return childname;
    }

    public void setChildname(String childname) {
        this.childname = childname;
    }


    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getReplycontent() {
        return replycontent;
    }

    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getReplyid() {
        return replyid;
    }

    public void setReplyid(String replyid) {
        this.replyid = replyid;
    }

    public String getReplyname() {
        return replyname;
    }

    public void setReplyname(String replyname) {
        this.replyname = replyname;
    }

    public String getReplytime() {
        return replytime;
    }

    public void setReplytime(String replytime) {
        this.replytime = replytime;
    }
}
