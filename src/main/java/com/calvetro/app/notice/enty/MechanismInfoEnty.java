package com.calvetro.app.notice.enty;

import com.calvetro.lib_tools.JsonOrEntyTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 机构通知详情(notice/getnoticedetail)：列表中的一条(标题、发送机构和发送人、附件列表)加上内容、发送时间、回复列表
 */
public class MechanismInfoEnty extends MechanismNoticeListItemEnty implements Serializable {
    String content;
    String sendtime;
    List<ReplyEnty> replylist = new ArrayList<>();

    /**
     * 普通字段由 JsonOrEntyTools 解析，附件数组 attachlist 和回复数组 replylist 单独解析
     */
    public static MechanismInfoEnty getMechanismInfoEnty(String jsonString) {
        MechanismInfoEnty mechanismInfoEnty = JsonOrEntyTools.getEnty(jsonString, MechanismInfoEnty.class);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray attachlist = jsonObject.optJSONArray("attachlist");
            List<AttachItemEnty> attachItemEntyList = new ArrayList<>();
            if (attachlist != null && attachlist.length() != 0) {
                attachItemEntyList = (List<AttachItemEnty>) JsonOrEntyTools.getEntyList(attachlist.toString(), AttachItemEnty.class);
            }
            mechanismInfoEnty.setAttachlist(attachItemEntyList);
            JSONArray replylist = jsonObject.optJSONArray("replylist");
            List<ReplyEnty> replyEntyList = new ArrayList<>();
            if (replylist != null && replylist.length() != 0) {
                replyEntyList = ReplyEnty.getReplyEntyList(replylist);
            }
            mechanismInfoEnty.setReplylist(replyEntyList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mechanismInfoEnty;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public List<ReplyEnty> getReplylist() {
        return replylist;
    }

    public void setReplylist(List<ReplyEnty> replylist) {
        this.replylist = replylist;
    }
}
