/*
 * Defines the string keys under which account and login values are saved and looked up.
 */
package com.welridex.core.account;

public class AccountKey {
    // 用户的账号参数（键名含INDEX的，在引用中用account索引）
    public static final String KEY_LOGIN_NAME = "_login_name";// 当前登陆的用户账号
    public static final String KEY_LOGIN_HISTROY = "_login_histroy";// 登录用户的账号历史
    public static final String KEY_IINUM = "_user_iinum";// 用户的iinum
    public static final String KEY_USER_SID = "_user_sid";// 登录的用户的sid
    public static final String KEY_IDENTITY = "_user_identity";// 登录的用户的身份
    public static final String KEY_ACCOUNT_PASSWORD_SAVE = "_userpwd_INDEX";// 根据设置记住密码索引
    public static final String KEY_ACCOUNT_USERNAME_SAVE = "_username_INDEX";// 根据设置记住账号索引
    public static final String KEY_USER_NAME = "_user_name";// 昵称
    public static final String KEY_USER_VCARD = "_user_vcard";// 用户Vcard
    public static final String KEY_USER = "_user";// 登录获得的User信息
    public static final String KEY_LOGINUSER = "_user_login";// 欲登录的用户名
    public static final String KEY_PLATFROM = "_user_platfrom";// 平台
    /**
     * Unlike the other keys, this one is a full dotted name with no leading underscore and no
     * INDEX marker.
     */
    public static final String KEY_ACCOUNT_PLATFORM = "com.calvetro.iischool.ACCOUNT_FLATFORM";
    public static final String KEY_PARENT_SHOW_PROMPT = "_parent_prompt";// 家长认证提示
}
