package com.welridex.model.result;

/**
 * 上传文件的返回
 */
public class FileUploadResult {

    private String code;

    /**
     * 错误信息
     */
    private String error_message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }
}
