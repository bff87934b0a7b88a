package com.welridex.core.net;

/**
 * http包基类
 * 保存请求地址与包ID,子类实现resultPacket处理网络返回值
 * */
@Deprecated
public abstract class HttpPacket {

    /**
     * 包ID
     * */
    private String mPacketId;

    /**
     * 请求地址
     * */
    private String mUrl;

    public String getPacketId() {
        return mPacketId;
    }

    public void setPacketId(String aPacketId) {
        mPacketId = aPacketId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String aUrl) {
        mUrl = aUrl;
    }

    /**
     * 网络返回值
     *
     * @param data 为空,则发送httpPacket失败
     *             不为空,则正常
     */
    public abstract void resultPacket(byte[] data);
}
