/*
 * Keeps user settings in the preference file user_set_data and writes their defaults once. Each
 * getInstance call reads the ISINIT flag and runs init while it reads false. init writes the
 * default bell setting and then sets the flag, so later calls skip it. SYS_BELL_OPEN is stored as
 * the value of SYS_BELL, not used as a key.
 */
package com.calvetro.iischool.db;

import android.content.Context;

import com.calvetro.iischool.base.SharedPreferencesTool;

/***************************************************
 * 设置信息数据存储
 *
 **************************************************/
public class SetData extends SharedPreferencesTool {
    /**
     * 功能描述：发布设置<br>
     * 缺省属性：无
     */

    public static String SYS_PUBLISH = "syspublishset";

    /**
     * 功能描述：消息免打扰<br>
     * 缺省属性：无
     */

    public static final String SYS_DISTURB = "sysdisturb";

    /**
     * 功能描述：系统铃声设置<br>
     * 缺省属性：无
     */

    public static final String SYS_BELL = "sysbell";
    /**
     * 功能描述：系统铃声<br>
     * 缺省属性：无
     */

    public static final String SYS_BELL_CLOSE = "sysbell_close";
    public static final String SYS_BELL_OPEN = "sysbell_open";

    /**
     * 功能描述：系统震动设置<br>
     * 缺省属性：无
     */

    public static final String SYS_VIBRATE = "sysvibrate";
    /**
     * 功能描述：系统震动<br>
     * 缺省属性：无
     */

    public static final String SYS_VIBRATE_CLOSE = "sysvibrate_close";
    public static final String SYS_VIBRATE_OPEN = "sysvibrate_open";

    /**
     * 功能描述：字体大小<br>
     * 缺省属性：无
     */

    public static final String SYS_FONTSIZE = "sysfontsize";
    /**
     * 功能描述：是否初始化<br>
     * 缺省属性：无
     */
    private static final String ISINIT = "isinit";

    /**
     * Created on the first getInstance call, which also needs a Context to read and write the
     * flag.
     */
    private static SetData singleton;

    /***********************************************************
     * 功能说明:给出对象的实例
     **********************************************************/
    public static SetData getInstance(Context context)
    {
        if (singleton == null) {
            singleton = new SetData();
        }

        // The flag is checked on every call, not only when the instance is made, so the default is
        // written again whenever ISINIT reads false.
        boolean init = singleton.getBooleanValue(context, ISINIT);
        if (!init) {
            singleton.init(context);
        }
        return singleton;
    }

    /***********************************************************
     * 功能说明:构造方法
     **********************************************************/
    protected SetData()
    {
        //赋值数据保存位置名称
        super(SHAREPREFERENCES_NAME);
    }

    /***********************************************************
     * 功能说明: 取数据类型
     *
     *@param valuename 键名
     *@return ValueType 取数据类型
     **********************************************************/
    @Override
    public ValueType getValueType(final int valuename)
    {
        // Returns null for any key.
        return null;
    }

    /**********************************************************************************************
     * 功能说明:初始化
     * @param context 上下文
     *********************************************************************************************/
    public void init(final Context context)
    {
        // 设置默认信息
        setStringValue(context, SYS_BELL, SYS_BELL_OPEN);
        // Set after the default bell value, so the flag marks a finished init. Calling init
        // directly again resets SYS_BELL to SYS_BELL_OPEN.
        setBooleanValue(context, ISINIT, true);
    }

    /** 数据保存位置名称 */
    private static final String SHAREPREFERENCES_NAME = "user_set_data";
}
