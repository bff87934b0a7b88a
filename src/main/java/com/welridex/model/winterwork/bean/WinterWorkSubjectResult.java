package com.welridex.model.winterwork.bean;

/**
 * 寒暑假作业接口返回 {code,data}
 */
public class WinterWorkSubjectResult<T> {

    private int code;

    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
