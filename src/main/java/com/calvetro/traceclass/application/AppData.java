/*
 * Gives one shared handle on the preference store named "app_data". The handle is created on the
 * first getInstance call and returned on every later call. The string constants are keys into that
 * store for login details, server identity, network state and message state, while PORT is a plain
 * number rather than a key. getValueType maps no key to a type and returns null for every input.
 */
package com.calvetro.traceclass.application;

import com.calvetro.traceclass.data.SharedPreferencesTool;

/**
 * 此类是用于记录应用程序状态的，包括用户登录状态，和其他数据；
 */
public class AppData extends SharedPreferencesTool {

    private static final String SHAREPREFERENCES_NAME = "app_data";
    private static AppData singleton = null;

    /**
     * The first call creates the instance, and every later call returns the same object.
     */
    public static AppData getInstance(){
        if (null == singleton){
            singleton = new AppData();
        }
        return singleton;
    }

    /**
     * Protected rather than public, so code outside the package and subclasses obtains the object
     * through getInstance.
     */
    protected AppData() {
        super(SHAREPREFERENCES_NAME);
    }

    @Override
    public ValueType getValueType(int key){
        ValueType result;
        // The switch has only a default branch, so every key yields null.
        switch (key){
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * 登陆的用户名
     */
    public final static String TRACECLASS_USERNAME = "traceclass_name";
    /**
     * 保存在本地的密码
     */
    public final static String TRACECLASS_PWD = "traceclass_PWD";

    /**
     * 存留是否要保存密码
     */
    public final static String TRACECLASS_RECORDPWD = "traceclass_RECORDPWD";

    /**
     * 存留是否自动登陆
     */
    public final static String TRACECLASS_ISCHECKED = "traceclass_checked";

    /**
     * App的缓存数据
     */
    public static final String APP_CONFIG = "app_config";

    /**
     * APP的手机当前IP地址
     */
    public static final String APP_CURRENT_IP_ADDRESS = "app_current_ip_address";

    /**
     * App的WIFI-服务器的端口号
     */
    public static final int PORT = 4345;

    /**
     * App的WIFI-当前连接的WIFI信息
     */
    public static final String APP_WIFI_SSID = "app_wifi_ssid";

    /**
     * 暂存的记录
     */
    public static final String APP_IMAGE_FILEPATH = "app_imagefilepath";

    /**
     * App的服务器IP地址
     */
    public static final String APP_SERVER_IP = "app_server_ip";

    /**
     * APP的服务器ID
     */
    public static final String APP_SERVER_ID = "app_server_id";

    /**
     * APP的服务器名称
     */
    public static final String APP_SERVER_NAME = "app_server_name";

    /**
     * 服务器ID
     */
    public static final String APP_PRE_SERVER_ID = "app_preserver_id";

    /**
     * 设备唯一ID
     */
    public static final String APP_SID = "app_sid";

    /**
     * MsgID ，消息ID，涵盖了文件，表态的所有自然数自增ID
     */
    public static final String APP_MSGID = "app_msgid";

    /**
     *  所在的服务系列标签，分为在线系列和单机系列
     */
    public static final String APP_SERVICE = "app_service";

    /**
     * 具体的版本号
     */
    public static final String APP_PVER = "app_pver";

    /*新版截图*/
    public static final String APP_CUTSCREEN = "app_cutscreen";
}
