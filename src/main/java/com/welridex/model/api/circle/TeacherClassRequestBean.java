package com.welridex.model.api.circle;

import java.util.List;

/**
 * classspace/getsimpleclasslist的返回 {code,data:[班级]}
 */
public class TeacherClassRequestBean<T> {

    private int code;

    private List<T> data;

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
}
