package com.welridex.core.net;

import com.welridex.core.cache.Cache;
import com.welridex.core.logger.Logger;

import java.util.HashMap;

/**
 * 网络交互接口定义
 * */
@Deprecated
public interface PacketClient {
    /**
     * 设置网络请求返回数据Cache.(如底层http需要Cache数据)
     * */
    public void setCache( Cache aCache );

    /**
     * 设置log信息
     * */
    public void setLogger( Logger aLogger );

    /**
     * 底层通信收到网络请求
     * */
    public void sendPacket( HttpPacket aPacket, HashMap<String, String> aHashMap, OnResultListener aPacketListener );

    /**
     * 底层通信收到网络请求
     * 通知消息监听器
     * */
    public void sendPacket( HttpPacket aPacket, OnResultListener aPacketListener );
    /**
     * 底层通信收到网络请求
     * 不通知消息监听器或者或者GET请求
     * */
    public void sendPacket( HttpPacket aPacket );

    /**
     * http通信是否在发送网络请求状态
     * */
    public boolean isPacketSending();

    /**
     * 退出
     * */
    public void quit();

    /**
     * 删除aPacket消息
     *
     * @param aPacket
     * @return true 存在删除的消息
     * false 不存在删除的消息
     * */
    public boolean cancelPacket(HttpPacket aPacket);
}
