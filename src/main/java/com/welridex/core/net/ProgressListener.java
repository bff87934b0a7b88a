package com.welridex.core.net;

/**
 * 下载进度显示
 */
public interface ProgressListener {
    /**
     * @param bytesRead     已经接收到的字节个数
     * @param contentLength 数据总长度
     * @param done          完成
     */
    void onProgress(long bytesRead, long contentLength, boolean done);

    /**
     * @param aURI 当前未成功的资源apk地址
     * 更新完成
     */
    void onProgressEnd(String aURI);
}
