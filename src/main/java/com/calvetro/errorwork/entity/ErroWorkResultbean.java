package com.calvetro.errorwork.entity;

/**
 * 错题本接口的返回结果：code 为 1 时成功，data 为返回的数据
 */
public class ErroWorkResultbean<T> {
    private int code;
    private T data;
    private String errorCode;
    private String errorMessage;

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

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
