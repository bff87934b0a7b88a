package com.calvetro.fast.entity;

/**
 * 应用详情接口返回 {code,data}
 */
public class DetileRootBean {

    private int code;
    private AppdetileData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AppdetileData getData() {
        return data;
    }

    public void setData(AppdetileData data) {
        this.data = data;
    }
}
