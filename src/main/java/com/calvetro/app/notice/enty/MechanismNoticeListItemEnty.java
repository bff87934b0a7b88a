package com.calvetro.app.notice.enty;

import com.calvetro.lib_tools.JsonOrEntyTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 机构通知列表中的一条(notice/getreceivenoticelistpage)：readstatus 0 未读 1 已读
 */
public class MechanismNoticeListItemEnty implements Serializable {
    String noticeid;
    String title;
    String img;
    String name;
    String orgname;
    String createtime;
    int readstatus;
    List<AttachItemEnty> attachlist = new ArrayList<>();

    /**
     * 解析列表(dataList 的 JSON 数组)，每一项的附件数组 attachlist 单独解析
     */
    public static List<MechanismNoticeListItemEnty> getMechanismNoticeListItemEntyList(String jsonString) {
        List<MechanismNoticeListItemEnty> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                MechanismNoticeListItemEnty itemEnty = JsonOrEntyTools.getEnty(jsonObject.toString(), MechanismNoticeListItemEnty.class);
                JSONArray attachlist = jsonObject.optJSONArray("attachlist");
                List<AttachItemEnty> attachItemEntyList = new ArrayList<>();
                if (attachlist != null && attachlist.length() != 0) {
                    attachItemEntyList = (List<AttachItemEnty>) JsonOrEntyTools.getEntyList(attachlist.toString(), AttachItemEnty.class);
                }
                itemEnty.setAttachlist(attachItemEntyList);
                list.add(itemEnty);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getNoticeid() {
        return noticeid;
    }

    public void setNoticeid(String noticeid) {
        this.noticeid = noticeid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getReadstatus() {
        return readstatus;
    }

    public void setReadstatus(int readstatus) {
        this.readstatus = readstatus;
    }

    public List<AttachItemEnty> getAttachlist() {
        return attachlist;
    }

    public void setAttachlist(List<AttachItemEnty> attachlist) {
        this.attachlist = attachlist;
    }
}
