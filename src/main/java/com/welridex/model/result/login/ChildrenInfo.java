package com.welridex.model.result.login;

import java.io.Serializable;

/**
 * 孩子套餐信息
 */
public class ChildrenInfo implements Serializable {

    /**
     * 孩子id
     */
    private String stuid;

    /**
     * 孩子功能列表
     */
    private String feature;

    public String getStuid() {
        return stuid;
    }

    public void setStuid(String stuid) {
        this.stuid = stuid;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }
}
