package com.welridex.model.talent;

/**
 * challengevideo上传视频的返回
 */
public class UploadVideoModel {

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
