package com.calvetro.app.notice.selectcontactacts;

/**
 * 联系人多级菜单的接口结果：code 1 成功，data 为部门(班级)树
 */
public class MultiLevelMenuBean {
    int code;
    int errorCode;
    String errorMessage;
    DepartmentMainBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public DepartmentMainBean getData() {
        return data;
    }

    public void setData(DepartmentMainBean data) {
        this.data = data;
    }
}
