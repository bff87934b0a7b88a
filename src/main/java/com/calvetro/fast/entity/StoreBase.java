package com.calvetro.fast.entity;

/**
 * 应用的附加属性：extattrtype 1截图 2安装包 3图标，extattrval1为文件路径
 */
public class StoreBase {

    private int extattrtype;
    private String extattrval1;

    public int getExtattrtype() {
        return extattrtype;
    }

    public void setExtattrtype(int extattrtype) {
        this.extattrtype = extattrtype;
    }

    public String getExtattrval1() {
        return extattrval1;
    }

    public void setExtattrval1(String extattrval1) {
        this.extattrval1 = extattrval1;
    }
}
