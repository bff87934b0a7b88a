package com.welridex.model.result.cirle;

import java.util.List;

/**
 * 社团列表接口返回 {code,data:[],errorCode,errorMessage}
 */
public class CommunityCriendResult<T> {

    private int code;

    private List<T> data;

    private int errorCode;

    private String errorMessage;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
