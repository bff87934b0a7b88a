package com.welridex.model.api.circle;

/**
 * familystudy/querybystudentid的返回
 */
public class PublishedInformationRequestBean {

    /**
     * "0"为失败
     */
    private String code;

    private PublishedInformationRequestDataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public PublishedInformationRequestDataBean getData() {
        return data;
    }

    public void setData(PublishedInformationRequestDataBean data) {
        this.data = data;
    }
}
