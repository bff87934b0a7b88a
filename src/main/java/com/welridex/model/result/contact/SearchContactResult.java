package com.welridex.model.result.contact;

import com.welridex.model.chat.entity.Contact;
import java.util.ArrayList;

/**
 * IM Search返回的res
 */
public class SearchContactResult {

    /**
     * 联系人
     */
    private ArrayList<Contact> data;

    /**
     * 总条数
     */
    private int rows;

    /**
     * 总页数
     */
    private int pages;

    /**
     * 当前页
     */
    private int pn;

    /**
     * 每页条数
     */
    private int ps;

    public ArrayList<Contact> getData() {
        return data;
    }

    public void setData(ArrayList<Contact> data) {
        this.data = data;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getPn() {
        return pn;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public int getPs() {
        return ps;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }
}
