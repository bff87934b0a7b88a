package com.welridex.model.api.circle;

/**
 * familystudy/insertfamilystudy的返回
 */
public class FamilyEducationBean {

    /**
     * "1"为成功
     */
    private String code;

    /**
     * 错误信息
     */
    private String errorMessage;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
