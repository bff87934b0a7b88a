/*
 * Holds shared constants and two mutable screen-size fields. The Service_ and Config_ values are
 * distinct powers of two, so several can be combined in one long mask and each tested with a
 * bitwise AND. For example, a mask of 10 contains Config_GroupProbe (8) and Config_TimelyAsk (2)
 * but not Config_TimelyTest (1).
 */
package com.calvetro.traceclass.application;

/**
 * 程序中的公共参数都放在这里维护
 * 若要增加，保持好编码规范
 */
public class Constant {

    /**
     * 投票等功能，选项请用全小写的all代替
     */
    public static final String AllStr = "all";

    /**是否显示全部的考试功能*/
    public static boolean studentSubmitExam = false;

    /**
     * Zero until code elsewhere stores the display size.
     */
    public static int displayHeight;
    public static int displayWidth;

    /**
     * 整个app设备区分,在线与单机
     */
    public  static final int VERSION_TYPE_ONLINE = 1;//在线
    /**
     * Device mode codes: online is 1 and standalone is 2.
     */
    public  static final int VERSION_TYPE_STANDALONE = 2;//单机


    //一下为不同服务位标识
    //App的功能控制与服务器下行报文对应，与客户端的服务器报文对应

    /**
     * 统计功能
     */
    public static final long Service_Statistics = 1;

    /**
     * 云空间功能
     */
    public static final long Service_CloudSpace = 2;


    //一下为不同配置位标识
    //App的功能控制与服务器下行报文对应，与客户端的服务器报文对应


    /**
     * 自由提问
     */
    public static final long Config_TimelyAsk = 2;//自由提问

    /**
     * 即时测验
     */
    public static final long Config_TimelyTest = 1;//即时测验

    /**
     * 学生组提问
     */
    public static final long Config_GroupProbe = 8;//学生组提问

    /**
     * 学生自己提问
     */
    public static final long Config_SelfProbe = 4;//学生自己提问

    /**
     * 教案学案
     */
    public static final long Config_CheckHomework = 16;//教案学案

    /**
     * 男 1
     */
    public static final int MALE = 1;
    /**
     * 女 2
     */
    public static final int FEMALE = 2;
    /**
     * 未知/未定义 3
     */
    public static final int NO_MALE = 3;

}
