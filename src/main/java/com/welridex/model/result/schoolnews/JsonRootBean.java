package com.welridex.model.result.schoolnews;

/**
 * 学校新闻接口返回 {code,data}
 */
public class JsonRootBean<T> {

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
