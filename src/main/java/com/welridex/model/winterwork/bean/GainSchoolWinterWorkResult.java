package com.welridex.model.winterwork.bean;

import java.util.List;

/**
 * 学校寒暑假作业的返回
 */
public class GainSchoolWinterWorkResult {

    private int code;

    private List<GainSchoolWinterWorkBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<GainSchoolWinterWorkBean> getData() {
        return data;
    }

    public void setData(List<GainSchoolWinterWorkBean> data) {
        this.data = data;
    }
}
