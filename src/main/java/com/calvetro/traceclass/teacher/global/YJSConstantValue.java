package com.calvetro.traceclass.teacher.global;

/**
 * 全局常量类
 *
 */
public class YJSConstantValue {

    /**
     * Mutable and shared by every class; once set to true it stays true until some code sets it
     * back to false.
     */
    public static boolean classIsOver = false; //当前是否解散上课 true解散 false 没解散 默认false

    /**学生登录*/
    public static final int StudentType  = 0;
    /**老师登录*/
    public static final int TeacherType = 1;
    /**老师  语音列表中使用*/
    public static final  int PatriarchType = 2;

    /**课堂场景*/
    public static final int SCENE_TYPE_DEFAULT = -1;
    /**
     * Real scene codes run 1 to 9; SCENE_TYPE_DEFAULT (-1) lies outside that range, so it never
     * equals a real scene.
     */
    public static final int SCENE_TYPE_ZUOYE = 1;       //作业场景
    public static final int SCENE_TYPE_DAOXUE = 2; //导学
    public static final int SCENE_TYPE_JISHIWEN = 3; //即时问场景
    public static final int SCENE_TYPE_JISHICE = 4; //即时测
    public static final int SCENE_TYPE_SUITANGKAO = 5; //随堂考
    public static final int SCENE_TYPE_ZIZHUTANJIU = 6;  //自主探究
    public static final int SCENE_TYPE_XIEZUOTANJIU = 7; //协作探究
    public static final int SCENE_TYPE_CHAKAOQIN = 8; //查考勤
    public static final int SCENE_TYPE_CLASSACTION = 9;//课堂活动

    //DrawDataInfoStyle
    /**正常页面*/
    public static final int TEACHER_CLASS_OVER = 0;
    /**
     * These values (0 to 2) reuse numbers from the groups below, so a value only has meaning
     * together with the group it came from.
     */
    public static final int CUTSCREAN = 1;
    public static final int YULANSCREAN = 2;

    /**老师课堂教学*/
    public static final int TEACHER_CLASS_TEACH = 1;
    /**老师个人探究*/
    public static final int TEACHER_PERSONAL_TANJIU = 2;
    /**老师组队探究*/
    public static final int TEACHER_TEAM_TANJIU = 3;
    /**课堂活动*/
    public static final int TEACHER_CLASS_ACTIVITY = 4;
    //老师六种类型
    /**即使问题 老师成绩显示页*/
    public static final int TEACHER_PTYPE_JISHIWEN_DAFEN  = 1;
    /**即使测 老师发题页面*/
    public static final int TEACHER_PTYPE_JISHICHE_DATI_STATE = 2;
    /**随堂考 老师发题页面*/
    public static final int TEACHER_PTYPE_SUITANGKAO_KAOSHI_STATE = 3;
    /**个人探究 老师巡视页面*/
    public static final int TEACHER_PTYPE_PERSONAL_TANJIU = 4;
    /**组队探究 老师巡视页面*/
    public static final int TEACHER_PTYPE_TEAM_TANJIU = 5 ;
    //课堂活动
    public static final int TEACHER_PTYPE_CLASS_ACTIVITY = 6;

    //PAGE_MODEL 标识老师端当前页面的模式
    /**与老师的通信模式 选择学生及语音直播*/
    public static final int PAGE_MODEL_TEACHER_CLASS = 1;
    /**自主答题 TODO */
    public static final int PAGE_MODEL_SELF_PROBE = 2;
    /**老师巡视 小组探究 TODO*/
    public static final int PAGE_MODEL_GROUP_PROBE = 3;
    /**即时晨光 老师发给学生今日概要 TODO*/
    public static final int PAGE_MODEL_TODAY_BRIEF = 4;
    /** 老师发给今日作业 TODO*/
    public static final int PAGE_MODEL_TODAY_HOMEWORK = 5;
    /** 今日指导 TODO*/
    public static final int PAGE_MODEL_TODAY_GUIDANCE  = 6;
}
