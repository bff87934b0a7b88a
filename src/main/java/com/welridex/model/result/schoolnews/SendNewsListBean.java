package com.welridex.model.result.schoolnews;

/**
 * 学校新闻列表的请求
 */
public class SendNewsListBean {

    /**
     * 频道id
     */
    private String channelid;

    private String homeid;

    private int curpage;

    private int pagesize;

    /**
     * 排序规则
     */
    private int sortrule;

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getHomeid() {
        return homeid;
    }

    public void setHomeid(String homeid) {
        this.homeid = homeid;
    }

    public int getCurpage() {
        return curpage;
    }

    public void setCurpage(int curpage) {
        this.curpage = curpage;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public int getSortrule() {
        return sortrule;
    }

    public void setSortrule(int sortrule) {
        this.sortrule = sortrule;
    }
}
