/*
 * Process-wide platform singleton that holds the one instance created by install. Subclasses
 * implement platform matching, server setup, listener management and context injection, where T is
 * the platform type and C the context type.
 */
package com.welridex.core.platform;

/**
 * 基础平台类,提供平台的解析以及实现
 * */
public abstract class Platform<T,C> {

    /**
     * Shared by every type argument, because a static field belongs to the raw class.
     */
    private static Platform mInstance = null;

    /**
     * 安装一个网络平台类
     * */
    public static final void install( Class<? extends Platform> _class ){
        // Only the first successful install takes effect; later calls are ignored, even with
        // another class.
        if( mInstance==null ){
            try {
                // The class needs an accessible no-argument constructor; on failure the error is
                // printed and mInstance stays null.
                mInstance = _class.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得平台类
     * */
    public static final Platform getInstance(){
        // Returns null until install has succeeded.
        return mInstance;
    }

    /**
     * 同步平台
     * */
    public abstract void synPlatform();

    /**
     * 配置默认的平台
     * */
    public abstract void initDefaultPlatform( T apiPlatform );

    /**
     * 平台设置服务器地址
     * */
    public abstract void initServer(String server);

    /**
     * 配置网络平台监听器
     * */
    public abstract void addPlatformListener( PlatformListener aPlatformListener);
    public abstract void removePlatformListener( PlatformListener aPlatformListener);

    /**
     * 配置网络平台账号信息
     * */
    public abstract T getAccountPlatform();

    /**
     * 根据客户密钥品钛匹配平台
     * */
    public abstract T matchingPlatform( String customerId, String privateKey );

    /**
     * 开放给过度平台使用
     * */
    public abstract void setContext( C context );
}
