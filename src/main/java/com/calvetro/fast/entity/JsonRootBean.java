package com.calvetro.fast.entity;

/**
 * 应用商店列表接口返回 {code,data}
 */
public class JsonRootBean {

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
