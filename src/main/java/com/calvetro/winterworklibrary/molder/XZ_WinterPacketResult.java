package com.calvetro.winterworklibrary.molder;

import java.util.List;

/**
 * 寒假作业列表接口的返回结果：code 为 1 时成功，data 为作业列表
 */
public class XZ_WinterPacketResult {
    private int code;
    private List<XZ_WinterPacketList> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<XZ_WinterPacketList> getData() {
        return data;
    }

    public void setData(List<XZ_WinterPacketList> data) {
        this.data = data;
    }
}
