package com.welridex.model.talent;

/**
 * skillshowcategory/query的返回(才艺分类)
 */
public class TalentClass {

    private int code;

    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
