package com.calvetro.fast.entity;

import java.util.List;

/**
 * 应用商店列表中的一个应用(list为附加属性：图标、截图、安装包)
 */
public class DataList {

    private String id;
    private String name;
    private String userid;
    private int total;
    private double pricetotal;
    private List<StoreBase> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public double getPricetotal() {
        return pricetotal;
    }

    public void setPricetotal(double pricetotal) {
        this.pricetotal = pricetotal;
    }

    public List<StoreBase> getList() {
        return list;
    }

    public void setList(List<StoreBase> list) {
        this.list = list;
    }
}
