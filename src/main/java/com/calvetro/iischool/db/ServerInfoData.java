/*
 * Names the keys under which server addresses are kept in the preference file serverinfo, and
 * hands out one shared instance through getInstance. The key fields are public static and not
 * final, so any code can reassign a key name and change where later reads and writes look.
 */
package com.calvetro.iischool.db;

import android.content.Context;

import com.calvetro.iischool.base.SharedPreferencesTool;

/***************************************************
 * 功能说明:用户服务器地址配置信息
 **************************************************/
public class ServerInfoData extends SharedPreferencesTool {
    /** im服务器地址*/
    public static String IMSERVER = "imserver";
    /**文件上传下载地址*/
    public static String FILEUPDATEADDRESS = "fileupdateaddress";
    /** 资源地址*/
    public static String RESOURCEURL = "resourceurl";
    /**
     * 功能描述：登录服务地址<br>
     * 缺省属性：无
     */
    public static String HTTPINTERFACE_SERVER_APP = "httpserverapp";
    /**
     * 功能描述：直播服务地址<br>
     * 缺省属性：无
     */
    public static String HTTPINTERFACE_SERVER_LCS = "httpserverlcs";
    /**
     * 功能描述：幕课服务地址<br>
     * 缺省属性：无
     */
    public static String HTTPINTERFACE_SERVER_MOOC = "httpservermooc";
    /**
     * Created on the first getInstance call; the Context argument plays no part in building it.
     */
    private static ServerInfoData singleton;
    /***********************************************************
     * 功能说明:给出对象的实例
     **********************************************************/
    public static ServerInfoData getInstance(Context context)
    {
        if (singleton == null) {
            singleton = new ServerInfoData();
        }
        return singleton;
    }

    /***********************************************************
     * 功能说明:构造方法
     **********************************************************/
    protected ServerInfoData()
    {
        //赋值数据保存位置名称
        super(SHAREPREFERENCES_NAME);
    }

    /***********************************************************
     * 功能说明: 取数据类型
     *@param valueName 键名
     *@return ValueType 数据类型
     **********************************************************/
    @Override
    public ValueType getValueType(final int valueName)
    {
        // Null for every key, so none of them declares a value type.
        return null;
    }

    /** 数据保存位置名称 */
    private static final String SHAREPREFERENCES_NAME = "serverinfo";
}
