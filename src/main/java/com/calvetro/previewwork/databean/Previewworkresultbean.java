package com.calvetro.previewwork.databean;

/**
 * 接口返回结果：code 为 1 时成功，data 为返回的数据
 */
public class Previewworkresultbean<T> {
    int code;
    T data;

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
