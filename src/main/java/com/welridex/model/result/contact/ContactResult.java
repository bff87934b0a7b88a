package com.welridex.model.result.contact;

import java.util.ArrayList;

/**
 * IM BatchUserinfo返回的res {data:[联系人]}
 */
public class ContactResult<T> {

    private ArrayList<T> data;

    public ArrayList<T> getData() {
        return data;
    }

    public void setData(ArrayList<T> data) {
        this.data = data;
    }
}
