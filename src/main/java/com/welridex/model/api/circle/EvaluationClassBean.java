package com.welridex.model.api.circle;

/**
 * familystudy/queryfamilystudy的返回 {code,data}
 */
public class EvaluationClassBean<T> {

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
