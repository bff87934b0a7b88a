/*
 * Names the keys for login-related values and binds them to the preference file lession_data
 * through SharedPreferencesTool. All callers share the one instance that getInstance creates on
 * first use.
 */
package com.calvetro.iischool.db;

import com.calvetro.iischool.base.SharedPreferencesTool;

/***************************************************
 * 功能说明: 登录相关信息的 保存及获取
 **************************************************/
public class LoginData extends SharedPreferencesTool {
    /*----------------------------------------------------------
        * 功能描述：用户基本信息
        *---------------------------------------------------------*/
    public static final String sid = "sid";
    /**
     * Stored values are looked up by these exact strings, so renaming one hides anything already
     * saved under the old name.
     */
    public static final String token = "token";
    public static final String DOMAIN = "domain";
    public static final String ISLOGIN = "islogin";
    public static final String TEACHER_LOGIN_USERID = "loginuserid";
    public static final String TEACHER_ISAUTOLOGIN = "isautologin";
    public static final String TEACHER_USERNAME = "username";
    public static final String TEACHER_PWD = "pwd";
    public static final String name = "name";
    public static final String userid = "userid";
    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static LoginData singleton;

    /***********************************************************
     * 功能说明:给出对象的实例
     **********************************************************/
    public static LoginData getInstance()
    {
        if (singleton == null) {
            singleton = new LoginData();
        }
        return singleton;
    }

    /***********************************************************
     * 功能说明:构造方法
     **********************************************************/
    protected LoginData()
    {
        //赋值数据保存位置名称
        super(SHAREPREFERENCES_NAME);
    }

    /**********************************************************************************************
     *description 取数据类型
     *@param valueName 相应键
     *@return ValueType
     *********************************************************************************************/
    @Override
    public ValueType getValueType(final int valueName)
    {
        // Returns null for any key, so no key declares a value type here.
        return null;
    }

    /** 数据保存位置名称 */
    private static final String SHAREPREFERENCES_NAME = "lession_data";
}
