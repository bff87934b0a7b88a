package com.lidroid.xutils.util;

/**
 * 平台接口的返回外壳 {code, data, errorCode, errorMessage}，由 fastjson 解析。
 * data 保留原始 JSON 文本，调用方再按需解析成 DataOrEnty 或其它实体。
 */
public class HttpResult {
    private int code;
    private String data;
    private String errorMessage;

    public HttpResult() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
