package com.welridex.model.winterwork.bean;

import java.util.List;

/**
 * 学生寒暑假作业科目的返回
 */
public class WinterBeanResult {

    private int code;

    private List<SubjectBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<SubjectBean> getData() {
        return data;
    }

    public void setData(List<SubjectBean> data) {
        this.data = data;
    }
}
