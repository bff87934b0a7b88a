package com.welridex.core.net;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * http网络请求接口
 * 返回值为服务器返回的原始内容,请求头里带CLIENT_SECRTY时由调用者解密
 * */
public interface Http {

    /**
     * GET请求,返回字符串
     * */
    public String get(String aUrl) throws IOException;

    /**
     * GET请求,返回字节
     * */
    public byte[] getAsBytes(String aUrl) throws IOException;

    /**
     * 带请求头的GET请求
     * */
    public byte[] getHeaderAsBytes(String aUrl, Map<String, String> aHeaderMap) throws IOException;

    /**
     * POST json,返回字符串
     * */
    public String postJSON(String aUrl, String aJson) throws IOException;

    /**
     * POST json,返回字节
     * */
    public byte[] postJSON2(String aUrl, String aJson) throws IOException;

    /**
     * POST json,带User-Agent
     * */
    public byte[] postJSON2SetUserAgent(String aUrl, String aJson) throws IOException;

    /**
     * 带请求头的POST
     * */
    public byte[] postAsHeader(String aUrl, String aBody, Map<String, String> aHeaderMap) throws IOException;

    /**
     * POST表单
     * */
    public byte[] postForm(String aUrl, Map<String, String> aHeaderMap, Map<String, String> aForm) throws IOException;

    /**
     * 上传文件
     * */
    public String postFile(String aUrl, File aFile) throws IOException;

    /**
     * 上传文件,带参数
     * */
    public String postFileParms(String aUrl, File aFile, Map<String, Object> aParams) throws IOException;

    /**
     * 上传文件,带参数与进度
     * */
    public void postFileParmsProgress(String aUrl, File aFile, Map<String, Object> aParams, ProgressListener aListener) throws IOException;
}
