package com.calvetro.fast.entity;

import java.util.List;

/**
 * 应用详情
 */
public class AppdetileData {

    private String id;
    private String name;
    private int total;
    private double price;
    private String content;
    private String storename;
    private String version;
    private String addedtime;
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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAddedtime() {
        return addedtime;
    }

    public void setAddedtime(String addedtime) {
        this.addedtime = addedtime;
    }

    public List<StoreBase> getList() {
        return list;
    }

    public void setList(List<StoreBase> list) {
        this.list = list;
    }
}
