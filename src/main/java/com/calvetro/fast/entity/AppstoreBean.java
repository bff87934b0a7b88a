package com.calvetro.fast.entity;

/**
 * 应用商店列表请求参数
 */
public class AppstoreBean {

    private int curpage;
    private int addedtype;
    private int pagesize;
    private int type;

    public int getCurpage() {
        return curpage;
    }

    public void setCurpage(int curpage) {
        this.curpage = curpage;
    }

    public int getAddedtype() {
        return addedtype;
    }

    public void setAddedtype(int addedtype) {
        this.addedtype = addedtype;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
