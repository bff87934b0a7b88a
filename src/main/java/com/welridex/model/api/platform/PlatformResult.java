package com.welridex.model.api.platform;

import com.welridex.model.platform.PlatfromItem;

import java.util.List;

/**
 * iinumber/getIinumberlist的返回: {code,data:[平台],errorCode,errorMessage}
 */
public class PlatformResult {

    private int code;

    private List<PlatfromItem> data;

    private int errorCode;

    private String errorMessage;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<PlatfromItem> getData() {
        return data;
    }

    public void setData(List<PlatfromItem> data) {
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
