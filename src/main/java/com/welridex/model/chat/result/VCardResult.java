package com.welridex.model.chat.result;

import com.welridex.model.chat.entity.VCard;

/**
 * 名片返回
 */
public class VCardResult {

    private int code;

    private VCard data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public VCard getData() {
        return data;
    }

    public void setData(VCard data) {
        this.data = data;
    }
}
