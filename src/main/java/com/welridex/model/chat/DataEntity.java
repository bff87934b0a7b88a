package com.welridex.model.chat;

import java.io.Serializable;

/**
 * 数据实体基类,account为所属登录用户
 */
public class DataEntity implements Serializable {

    /**
     * 所属账号
     */
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
