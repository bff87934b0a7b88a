/*
 * Holds the integer codes that name command types, laid out under comment headers by feature
 * rather than in numeric order; the class has only public static final int fields and no methods.
 * A caller matches a received code against these fields with == or a switch, or writes one into an
 * outgoing message. Each field is a compile-time constant, so javac copies the number into every
 * class that uses it, and a value changed here reaches those classes only after they are
 * recompiled as well. Nothing checks that values are unique, and two pairs of names below share
 * one value.
 */
package com.calvetro.traceclass.service;

/**
 * The codes are plain ints, not enum values, so any int can stand where a command type is
 * expected. A number matching none of these fields passes through unnoticed, and a switch over
 * them needs its own default branch to handle unknown codes.
 */
public class YJSCommandType {

    //--------------------------------学生考试到教师翻笔反馈过来的考试命令-----------------------------------------
    public static final int CMDTYPE_SENDEXAM = 100399;//墨水屏发送教师过去的考试命令类型
    //--------------------------------回答机接收考试系列-----------------------------------------
    public static final int CMDTYPE_MASHINESCORE =100400; // 开始考试统计
    /**
     * CMD_TYPE_MASHINE_TEACHERGETSINGINFROMESTUDENT (110403) is 10001 above this value (100402),
     * not 10000.
     */
    public static final int CMDTYPE_MASHINE_TEACHERSTARTESIGININ = 100402;//教师接收数据到回答机接收考试开始签到命令
    //--------------------------------教师接收回答机克隆-----------------------------------------
    public static final int CMDTYPE_MASHINE_TEACHERGETSCOREFROMESERVICE = 110401; // 到回答机考试条件下，教师获取服务器接收view的数据
    /**
     * Like the sign-in pair, this code (110401) is 10001 above CMDTYPE_MASHINESCORE (100400),
     * while other related-looking codes in this class differ by exactly 10000 and some by 110000.
     * No single offset holds across the class, so a partner code can't be computed from another;
     * take each code from its named field.
     */
    public static final int CMDTYPE_MASHINE_TEACHERGETSINGINFROMESTUDENT = 110403;// 到回答机考试条件下，获取学生端的应答器的签到信息

    //--------------------------------服务器发送激活教师机  主题系列-----------------------------------------
    public static final int CMD_TYPE_SQTEACHERANDSTUDENT = 110386; //服务器发送到主题任务

    /**
     * 激活学生复位学生机截屏到TV的线程
     */
    public static final int CMD_TYPE_FRESHSCREAN = 100101;//激活学生复位学生机截屏到TV的线程
    /**
     * This value, 110101, is 10000 above CMD_TYPE_FRESHSCREAN and has the same description, but
     * the two are separate codes, so a handler that matches one never matches the other.
     */
    public static final int CMD_TYPE_PFRESHSCREAN = 110101;//激活学生复位学生机截屏到TV的线程
    /**
     * This code (110392) ends in the same digits as CMD_TYPE_TEACHERRECORDINGOPENANDCLOSE (100392)
     * but is a different value, so the two take different branches in any comparison.
     */
    public static final int CMD_TYPE_SERVICETOTEACHERRECORDINGBUTSTATA = 110392;

    /**
     * 点击页面事件
     */
    public static final int CMD_TYPE_PAGE_CLICK = 100162;
    /**
     * 静数测验接收界面
     */
    public static final int CMD_TYPE_TEACHER_ACTIONPAGE = 100163;
    /**
     * 发送统计命令
     */
    public static final int CMD_TYPE_SIMPLE_STATISTIC = 100160;
    /**
     * 收到统计命令
     */
    public static final int CMD_TYPE_SIMPLE_STATISTIC_FINISH = 100161;


    /**
     * 打开投票统计页面
     *
     */
    public static final int CMD_TPPE_TEACHER_CLOSE_MUTUAL = 100184;

    /**
     * This code (110073) ends in the same digits as CMD_TYPE_TEACHER_HANDIN_NET (100073) but is a
     * separate code.
     */
    public static final int CMD_TYPE_STUDENT_CLOSE_NET = 110073;

    /**
     * 关闭投票按钮
     *
     */
    public static final int CMD_TYPE_STUDENG_CLOSE_VOTING = 210045;
    /**
     * This code (100196) ends in the same digits as CMD_TYPE_COLSE_OPEN_GROUPPRISE (210196); the
     * two differ by 110000.
     */
    public static final int CMD_TYPE_COLSE_ANSERSELECT = 100196;

    /**
     * 发送关闭PPT练习
     */
    public static final int CMD_TYPE_TEACHERE_CLOSE_SELFEANSWER = 100397;


    /**
     * 自编练习测验
     */
    public static final int CMD_TYPE_TEACHERPRISE = 100388;//自编练习测验
    /**
     * 主题抢答
     */
    public static final int CMD_TYPE_TEACHERQUESTION = 100387;//主题抢答
    /**
     * 拍照排行榜界面
     */
    public static final int CMD_TYPE_TEACHER_RANKING = 100385;
    /**
     * 墨水屏远程控制
     */
    public static final int CMD_TYPE_TEACHERREMOTECONTROL = 100389;
    /**
     * 上课点击一下排行条件操作事件
     */
    public static final int CMD_TYPE_TEACHERREMOTECONTROLONLONGCLICK = 100391;
    /**
     * 上课点击长按操作事件录音的开启与关闭
     */
    public static final int CMD_TYPE_TEACHERRECORDINGOPENANDCLOSE = 100392;
    /**
     * At 100393, this code comes right after the 100392 recording code.
     */
    public static final int CMD_TYPE_TEACHERPRISESTUDENT = 100393;//抢答发送命令
    /**
     * At 100390, this code falls between 100389 and 100391 yet is declared after both. Values in a
     * range are not declared in order, so before adding a code, search the whole class for the
     * number to avoid reusing one.
     */
    public static final int CMD_TYPE_TEACHERNETPOMES = 100390;//打开局域网命令

    /**
     * 服务器发送到平板进行考试
     */
    public static final int CMD_TYPE_TEACHERSERVERPUSHEXAM = 110394;
    /**
     * 提交回答机命令
     */
    public static final int CMD_TYPE_SQTRACECLASS = 100386;//提交回答机命令
    /**
     * 点击PPT上的某个点
     */
    public static final int CMD_TYPE_TEACHER_PAGE_FLIP = 100005;

    /**
     * 投票机答卷
     */
    public static final int CMD_TYPE_STUDENT_VOTING_ANSERS = 100188;
    /**
     * The trailing comments on this line and the next are identical. Only the values 210196 and
     * 210195 tell the two commands apart.
     */
    public static final int CMD_TYPE_COLSE_OPEN_GROUPPRISE = 210196;//专门发送给小组标识的小组抢答
    public static final int CMD_TYPE_COLSE_OPEN_PRISE = 210195;//专门发送给小组标识的小组抢答
    /**
     * The value 210191 sits among the other group codes: 210189, 210190, 210192 and 210193 are
     * declared elsewhere in the class.
     */
    public static final int CMD_TYPE_PRISE_ALL_GROUP = 210191;
    /**
     * 教师打开分组投票器作答
     */
    public static final int CMD_TYPE_STUDENT_OPEN_VOTING_MACHINES = 110187;

    /**
     * 教师段考试完成学生端退出PPT考试
     */
    public static final int CMD_TYPE_ANSWERMACHINE_PPEXAM_BACK = 110398;
    /**
     * The value 100398 is exactly 10000 below CMD_TYPE_ANSWERMACHINE_PPEXAM_BACK (110398), and the
     * two names differ in spelling as well as value.
     */
    public static final int CMD_TYPE_ANSWERMACHIME_PPTEXAM_PAGE = 100398;
    /**
     * 教师段打开ppt控制学生端广播
     */
    public static final int CMD_TYPE_TEACHER_OPEN_PPTCONTROL = 100185;

    /**
     * 教师段控制回答机考试
     */
    public static final int CMD_TYPE_TEACHER_OPEN_PPTEXAM = 110186;


    /**
     * 初始化墨水屏学生端序列号(设备idvice id)
     */
    public static final int CMD_TYPE_SID = 300001;
    /**
     * 初始化墨水屏版本号
     */
    public static final int CMD_TYPE_ROSVER = 300002;
    /**
     * 初始化登录信息
     */
    public static final int CMD_TYPE_LOGIN = 300003;
    /**
     * 重新登陆
     */
    public static final int CMD_TYPE_RELOGIN = 300004;


    /**
     * 退出软件
     */
    public static final int CMD_TYPE_LOGOUT = 300005;
    /**
     * 查看答题的柱状图
     */
    public static final int CMD_TYPE_BBT_BBZS = 100381;
    /**
     * 说明：查看图片
     */
    public static final int CMD_TYPE_BBT_PREVIEWPIC = 100382;
    /**
     * This code (100383) pairs by digits with the student variant on the next line, 110383, which
     * is 10000 higher.
     */
    public static final int CMD_TYPE_BBT_TEACHESLEFCZ = 100383;
    public static final int CMD_TYPE_BBT_STUDENTSLEFCZ = 110383;
    /**
     * 说明：主题反馈点击按钮的操作，
     */
    public static final int CMD_TYPE_BBT_CLICKSELF_OPERATION = 100384;
    /**
     * This code (210384) ends like CMD_TYPE_BBT_CLICKSELF_OPERATION (100384) but is 110000 above
     * it.
     */
    public static final int CMD_TYPE_BBT_INDEPENDENT_STUDENTTOTEACHER = 210384;
    /**
     * 拍搞提学生到教师的短信的小组
     */
    public static final int CMD_TYPE_STUDENT_SENDGROUPTO_SERVICE = 200150;
    /**
     * 完成任务
     */
    public static final int CMD_TYPE_STUDENT_FINISH_SURVEY = 200151;
    /**
     * 更新投票数据
     */
    public static final int CMD_TYPE_NOTIC_STUDENT_GROUP_DATE = 210193;
    /**
     * 更新小组自评数据
     */
    public static final int CMD_TYPE_STUDENT_SELFCHOSE_GROUP = 210189;
    /**
     * 更新最后分的小组情况
     */
    public static final int CMD_TYPE_STUDENT_GETFINAL_GROUP = 210190;
    /**
     * 初始化墨水屏从Service端发送过来的课堂类型
     */
    public static final int CMD_TYPE_CLASS_MODE = 310006;
    /**
     * 退出中转
     */
    public static final int CMD_TYPE_TEACHER_EXIT = 310001;
    /**
     * The receive code 310020 is 10000 above the submit code 300020 on the next line. The
     * heartbeat codes (300010 and 310010) and share codes (300021 and 310021) are spaced the same
     * way.
     */
    public static final int CMD_TYPE_RECEIVE_APPRAISAL_SCORE = 310020;
    public static final int CMD_TYPE_SUBMIT_APPRAISAL_SCORE = 300020;
    /**
     * The values 310108 and 310109 are consecutive, one for page changes and one for animation
     * changes within a page.
     */
    public static final int CMD_TYPE_PAGE_CHANGED = 310108;
    public static final int CMD_TYPE_PAGE_ANIMATION_CHANGED = 310109;
    /**
     * 学生填写组号到学生机
     */
    public static final int CMD_TYPE_STUDENT_SELFPROBE = 200015;
    /**
     * 学生复位学生机截屏到TV的线程
     */
    public static final int CMD_TYPE_STUDENT_UPLOAD_SCREEN = 220001;
    /**
     * 读取课件
     */
    public static final int CMD_TYPE_STUDENT_READ_COURSEWARE = 200030;
    /**
     * 学生段设置墨水屏同步
     */
    public static final int CMD_TYPE_STUDNET_SYNCHRONOUS = 200301;
    /**
     * 发送给老师分享'
     */
    public static final int CMD_TYPE_STUDENT_GET_SHARELIST = 300022;
    /**
     * 学生获取分享界面
     */
    public static final int CMD_TYPE_TEACHER_SHARECLASS = 100280;
    /**
     *服务器发送老师分享的信息给学生机
     */
    public static final int CMD_TYPE_STUDENT_SEND_SHARE = 300021;
    /**
     * 服务器发送学生分享的内容
     */
    public static final int CMD_TYPE_STUDENT_GET_SHARE = 310021;


    /**
     * This line and the next both hold 110071, so at run time they are one code. An equality test
     * against either name also matches messages meant for the other. A switch cannot list both as
     * separate case labels, because Java rejects duplicate case values at compile time.
     */
    public static final int CMD_TYPE_STUDENT_NETADDRESS = 110071;
    /**
     * This code equals CMD_TYPE_STUDENT_NETADDRESS, so a handler can't tell whether a received
     * 110071 was sent under one name or the other.
     */
    public static final int CMD_TYPE_TEACHER_NET_SUCCESS = 110071;
    /**
     * 老师获取应答器响应
     */
    public static final int CMD_TYPE_TEACHER_GETROREACTION = 210023;
    /**
     * 老师点击互动通知用户数据
     */
    public static final int CMD_TYPE_TEACHER_SHOW_ASSESS = 100151;
    /**
     * 初始化墨水屏从Service端发送过来的心跳
     */
    public static final int CMD_TYPE_TEACHER_RESPONSE_PING = 300010;
    /**
     * 初始化墨水屏发送给Service端的心跳
     */
    public static final int CMD_TYPE_TEACHER_RECEIVER_PING = 310010;
    /**
     * 翻页
     */
    public static final int CMD_TYPE_TEACHER_PAGE_BACK = 100006;
    /**
     * 课堂界面
     */
    public static final int CMD_TYPE_TEACHER_LESSION = 100004;
    /**
     * 退出课程
     */
    public static final int CMD_TYPE_TEACHER_LOGOUT = 100150;
    /**
     * 切屏
     */
    public static final int CMD_TYPE_TEACHER_CHANGE_SCREEN = 100007;
    /**
     * 截屏
     */
    public static final int CMD_TYPE_TEACHER_CUT_SCREEN = 100011;
    /**
     * 单个锁屏
     */
    public static final int CMD_TYPE_TEACHER_LOCK_SCREEN = 100014;
    /**
     * 全体锁屏
     */
    public static final int CMD_TYPE_TEACHER_LOCK_SCREEN_ALL = 100080;
    /**
     * 监控
     */
    public static final int CMD_TYPE_TEACHER_MONITORING = 100012;
    /**
     * 点赞
     */
    public static final int CMD_TYPE_TEACHER_PRAISE = 100013;
    /**
     * 单个解锁
     */
    public static final int CMD_TYPE_TEACHER_UNLOCK_SCREEN = 100015;
    /**
     * 全体解锁
     */
    public static final int CMD_TYPE_TEACHER_UNLOCK_SCREEN_ALL = 100081;
    /**
     * 全体点赞
     */
    public static final int CMD_TYPE_TEACHER_PRAISE_ALL = 100082;
    /**
     * 即时问
     */
    public static final int CMD_TYPE_TEACHER_JISHIWEN = 100016;
    /**
     * 课堂点赞
     */
    public static final int CMD_TYPE_TEACHER_STUDENT_PINFEN = 100017;
    /**
     * 立即问启动
     */
    public static final int CMD_TYPE_TEACHER_JISHIWEN_SHOUQU_PINFEN = 100018;
    /**
     * 收取即时问
     */
    public static final int CMD_TYPE_TEACHER_JISHIWEN_TONGJI = 100019;
    /**
     * 即时测
     */
    public static final int CMD_TYPE_TEACHER_JISHICE = 100020;
    /**
     * 即时测随堂考收卷
     */
    public static final int CMD_TYPE_TEACHER_JISHICE_SHOUJUAN = 100021;
    /**
     * 随堂考收卷后的界面统计
     */
    public static final int CMD_TYPE_TEACHER_JISHICE_TONGJI = 100022;
    /**
     * 单个答题情况
     */
    public static final int CMD_TYPE_TEACHER_JISHICE_TONGJI_NEXTPAGE = 100023;
    /**
     * 人数统计发命令
     */
    public static final int CMD_TYPE_TEACHER_JISHICE_TONGJI_RENSHU = 100100;
    /**
     * This code holds 100090, the same value as CMD_TYPE_TEACHER_TAKEPIC, so the two codes are
     * indistinguishable once received and can't both be case labels in one switch.
     */
    public static final int CMD_TYPE_TEACHER_JISHICE_SUBJECTIVE = 100090;
    /**
     * 启动随堂考
     */
    public static final int CMD_TYPE_TEACHER_SUITANGKAO = 100025;
    /**
     * 随堂考收卷
     */
    public static final int CMD_TYPE_TEACHER_SUITANGKAO_SHOUJUAN = 100026;
    /**
     * 随堂考订的收卷后统计界面
     */
    public static final int CMD_TYPE_TEACHER_SUITANGKAO_TONGJI = 100027;
    /**
     * 随堂考个页答题统计界面
     */
    public static final int CMD_TYPE_TEACHER_SUITANGKAO_TONGJI_NEXTPAGE = 100028;
    /**
     * 布置作业
     */
    public static final int CMD_TYPE_TEACHER_SHOUZUOYE = 100030;
    /**
     * 收作业按钮的丙统计
     */
    public static final int CMD_TYPE_TEACHER_SHOUZUOYE_TONGJI = 100031;
    /**
     * 收作业按钮的丙统计页面翻页
     */
    public static final int CMD_TYPE_TEACHER_SHOUZUOYE_TONGJI_NEXTPAGE = 100032;

    /**
     * 德道学
     */
    public static final int CMD_TYPE_TEACHER_SHOUDAOXUE = 100033;
    /**
     * 自主讨论
     */
    public static final int CMD_TYPE_TEACHER_ZHIZHUTANJIU = 100035;
    /**
     * 自主讨论收取答案和学习目标信息
     */
    public static final int CMD_TYPE_TEACHER_ZHIZHUTANJIU_SHOUQU_RESULT = 100036;
    /**
     * 协作探讨
     */
    public static final int CMD_TYPE_TEACHER_XIEZUOTANJIU = 100040;
    /**
     * 协作探讨收取答案和团队解决方案
     */
    public static final int CMD_TYPE_TEACHER_XIEZUOTANJIU_SHOUQU_RESULT = 100041;
    /**
     * 协作探讨指派组长通知
     */
    public static final int CMD_TYPE_TEACHER_XIEZUOTANJIU_ZHIPAI_GROUP_LEADER = 100042;
    /**
     * 墨水屏命令开始协作探讨分组
     */
    public static final int CMD_TYPE_TEACHER_XIEZUOTANJIU_BEGIN_GROUP = 100140;
    /**
     * 墨水屏命令请求开始探讨分组的学生情况
     */
    public static final int CMD_TYPE_TEACHER_XIEZUOTANJIU_GROUP = 100141;
    /**
     * 墨水屏命令请求释放退出探讨分组
     */
    public static final int CMD_TYPE_TEACHER_XIEZUOTANJIU_END_GROUP = 100142;
    /**
     *墨水屏获取离线状态
     */
    public static final int CMD_TYPE_TEACHER_STUDENT_LOGIN = 110001;
    /**
     *墨水屏获取画笔反馈
     */
    public static final int CMD_TYPE_STUDENT_FEEDBACK = 110003;
    /**
     * This code shares 100090 with CMD_TYPE_TEACHER_JISHICE_SUBJECTIVE; see the note there on
     * duplicate values.
     */
    public static final int CMD_TYPE_TEACHER_TAKEPIC = 100090;
    /**
     *墨水屏答题机登录
     */
    public static final int CMD_TYPE_TEACHER_STUDENT_LOGIN_NET = 110007;
    /**
     * 随堂检测
     */
    public static final int CMD_TYPE_SIMPLE_STUDENT_LOGIN = 200003;
    /**
     * This code (100003) ends like CMD_TYPE_SIMPLE_STUDENT_LOGIN (200003); the two differ by
     * 100000.
     */
    public static final int CMD_TYPE_SIMPLE_TEACHER_LOGIN = 100003;

    /**
     * From here to CMD_TYPE_CLOSE_WORK the codes have no descriptions, so their meaning rests on
     * their names alone. CMD_TYPE_BEGIN_STUDENT_SELF_APPRAISAL (100102) and
     * CMD_TYPE_COLLECT_STUDENT_SELF_APPRAISAL (100103) are consecutive values declared apart.
     */
    public static final int CMD_TYPE_BEGIN_STUDENT_SELF_APPRAISAL = 100102;
    /**
     * The values 100119, 100120 and 100121 are consecutive and cover downloading an activity,
     * issuing it and collecting it.
     */
    public static final int CMD_TYPE_SIMPLE_ACTION_DOWNLOAD_ACTIVITYID = 100119;
    public static final int CMD_TYPE_SIMPLE_ACTION_ISSUED = 100120;
    public static final int CMD_TYPE_SIMPLE_ACTION_COLLECT = 100121;
    public static final int CMD_TYPE_COLLECT_STUDENT_SELF_APPRAISAL = 100103;
    public static final int CMD_TYPE_TEACHER_CLOSE_PC_WINDOW = 100070;
    /**
     * The values 200200 and 100200 differ by 100000, the same spacing as the simple login pair
     * 200003 and 100003.
     */
    public static final int CMD_TYPE_NET_STUDENT_LOGIN = 200200;
    public static final int CMD_TYPE_NET_TEACHER_LOGIN = 100200;
    /**
     * This code (100071) ends like the shared value 110071 but is a separate code.
     */
    public static final int CMD_TYPE_TEACHER_NET = 100071;
    public static final int CMD_TYPE_TEACHER_BROADCAST_BEGIN = 100061;
    public static final int CMD_TYPE_TEACHER_BROADCAST_END = 100062;
    /**
     * This code (100060) is declared before the consecutive run 100050 to 100056 that follows:
     * mouse, laser, eraser, curtain, focus, full screen and switch screen.
     */
    public static final int CMD_TYPE_TEACHER_MOVEMOUSE = 100060;
    public static final int CMD_TYPE_TEACHER_MOUSE = 100050;
    public static final int CMD_TYPE_TEACHER_LASER = 100051;
    public static final int CMD_TYPE_TEACHER_ERASER = 100052;
    public static final int CMD_TYPE_TEACHER_CURTAIN = 100053;
    public static final int CMD_TYPE_TEACHER_FOCUS = 100054;
    public static final int CMD_TYPE_TEACHER_FULL_SCREEN = 100055;
    public static final int CMD_TYPE_TEACHER_SWITCH_SCREEN = 100056;
    public static final int CMD_TYPE_TEACHER_JOINLESSON = 100170;
    public static final int CMD_TYPE_TEACHER_LEAVELESSON = 100171;
    public static final int CMD_TYPE_TEACHER_STATISTICAL = 100164;
    public static final int CMD_TYPE_TEACHER_LENING = 100166;
    public static final int CMD_TYPE_TEACHER_PREVIEW = 100110;
    public static final int CMD_TYPE_TEACHER_PREVIEW_SINGLE = 100111;
    public static final int CMD_TYPE_TEACHER_UNCUT_SCREEN = 100065;
    public static final int CMD_TYPE_TEACHER_UNCUT_SCREEN_SINGLE = 100066;
    /**
     * This code (100073) ends like CMD_TYPE_STUDENT_CLOSE_NET (110073).
     */
    public static final int CMD_TYPE_TEACHER_HANDIN_NET = 100073;
    public static final int CMD_TYPE_TEACHER_ROREACTION = 100074;
    public static final int CMD_TYPE_TEACHER_WORK_EXAMINES = 100075;
    public static final int CMD_TYPE_TEACHER_WORK_TONGJI = 100076;
    public static final int CMD_TYPE_CLOSE_WORK = 100077;

    /**
     * The values from here to the end of this block mix two ranges, 100xxx and 110xxx, so the
     * declaration order gives no numeric ordering.
     */
    public static final int CMD_TYPE_SIMPLE_ACTION_FORCE_CLASS_OVER = 110020;
    public static final int CMD_TYPE_TEACHER_CLASS_OVER = 100045;
    public static final int CMD_TYPE_TEACHER_ASSESS_OVER = 110150;//下课评价
    /**
     * This code (110006) is described like CMD_TYPE_TEACHER_CHANGE_SCREEN (100007), but the two
     * are different values.
     */
    public static final int CMD_TYPE_TEACHER_SCREEN_CLOSE = 110006;//切屏
    public static final int CMD_TYPE_SIMPLE_ACTION_ADD_ACTIONCLASS = 110010;
    public static final int CMD_TYPE_SIMPLE_ACTION_ISSUED_SCREEN = 100182;
    public static final int CMD_TYPE_CLOSE_BBTRESULT = 100380;
    public static final int CMD_TYPE_TEACHER_GETRANKING = 100181;
    public static final int CMD_TYPE_TEACHER_REVIEW_GET_RESULT = 100180;
    /**
     * This code (110183) is 10000 above CMD_TYPE_TEACHER_STUDENT_MUTUAL (100183) on the next line.
     */
    public static final int CMD_TYPE_TEACHER_STUDENT_SCORE = 110183;
    public static final int CMD_TYPE_TEACHER_STUDENT_MUTUAL = 100183;
    /**
     * This code (110141) is 10000 above CMD_TYPE_TEACHER_XIEZUOTANJIU_GROUP (100141).
     */
    public static final int CMD_TYPE_TEACHER_TEAMPROBE_GET_STUDENT_GROUPID = 110141;
    public static final int CMD_TYPE_TEACHER_SELFCHOSE_GROUP = 100189;
    public static final int CMD_TYPE_TEACHER_FINAL_GROUPING = 100190;
    /**
     * Of the group codes, this one alone uses 310191, while the related values use 100189, 100190
     * and 110188.
     */
    public static final int CMD_TYPE_TEACHER_STUDENT_GROUPINFO = 310191;
    public static final int CMD_TYPE_TEACHER_GETSTUDENT_GROUPINFO = 110188;
    /**
     * This is the one field here whose name does not start with a CMD prefix, so callers reference
     * it as YJSCommandType.YJSCommandType_UPTATA_IMAG.
     */
    public static final int YJSCommandType_UPTATA_IMAG = 100304;

    ////////////////////////////////////////////////////////////////////////////////////
    /**
     * 随堂考（本地考试部分）
     */
    public static final int CMD_TYPE_TEACHER_GROUP_STATA = 210192;
    /**
     * The value 210043 sits just after the sync start (210041) and stop (210042) codes declared
     * below it.
     */
    public static final int CMD_TYPE_STUDENT_PAGE_FLIP = 210043;//设置同步
    public static final int CMD_TYPE_STUDENT_MT_START_SYNC = 210041;//同步开始 保持所有老师和学生考试页码
    public static final int CMD_TYPE_STUDENT_MT_STOP_SYNC = 210042;//同步停止
    /**
     * All codes from here to CMD_TYPE_STUDENT_MT_IMMEDIATE_ANSWER use values from 210002 to
     * 210121, declared out of order.
     */
    public static final int CMD_TYPE_STUDENT_MT_FINISH_CLASS = 210040;//发送拘束给学生机
    public static final int CMD_TYPE_STUDENT_MT_SELFPROBE = 210025;//自主探究
    public static final int CMD_TYPE_STUDENT_MT_SELFPROBE_STOP = 210026;//自主探究停止
    public static final int CMD_TYPE_STUDENT_MT_EXAM = 210020;//麦泰平台考试发起
    public static final int CMD_TYPE_STUDENT_MT_EXAM_STOP = 210021;//麦泰平台考试
    public static final int CMD_TYPE_STUDENT_MT_PRAISE = 210005;//麦泰平台 表扬
    public static final int CMD_TYPE_STUDENT_MT_CUTSCREEN = 210002;//麦泰平台 截屏
    public static final int CMD_TYPE_STUDENT_MT_CUTSCREEN_STOP = 210003;//麦泰平台 停止截屏
    public static final int CMD_TYPE_STUDENT_MT_LOCKSCREEN = 210006;//麦泰平台 锁屏
    public static final int CMD_TYPE_STUDENT_MT_UNLOCKSCREEN = 210007;//麦泰平台 解锁屏幕
    public static final int CMD_TYPE_STUDENT_MT_IMMEDIATE_TEST = 210015;//麦泰平台 即时测
    /**
     * The trailing comments on this line and the next repeat the one above, so the values 210016
     * and 210120 and the names are what tell these codes apart.
     */
    public static final int CMD_TYPE_STUDENT_MT_IMMEDIATE_TEST_STOP = 210016;//麦泰平台 即时测
    public static final int CMD_TYPE_STUDENT_MT_CLASSACTION_DOWNFILE = 210120;//麦泰平台 即时测
    /**
     * This code (210121) ends like CMD_TYPE_STUDENT_ACTION_CLASS_SUBMIT (200121) below it; the two
     * differ by 10000.
     */
    public static final int CMD_TYPE_STUDENT_ACTION_CLASS_SUBMIT_PASSIVITY = 210121;
    public static final int CMD_TYPE_STUDENT_MT_IMMEDIATE_ANSWER = 210010;

    /**
     * This code (200121) is the 10000-lower partner of
     * CMD_TYPE_STUDENT_ACTION_CLASS_SUBMIT_PASSIVITY.
     */
    public static final int CMD_TYPE_STUDENT_ACTION_CLASS_SUBMIT = 200121;
    /**
     * 随堂考（本地考试部分）
     * 请求部分
     */
    public static final int CMD_TYPE_STUDENT_TEST = 200007;
    /**
     * The values 200004, 200007 and 200010 on nearby lines are spaced apart and declared out of
     * order.
     */
    public static final int CMD_TYPE_STUDENT_EXAM = 200010;
    public static final int CMD_TYPE_STUDENT_RESPONDER = 200004;//即时测，学生端请求获取考卷

    /**
     * This code (110396) is 10001 above the teacher-side code 100395 on the next line, not 10000.
     */
    public static final int CMD_TYPE_STUDENT_INITIATIVE_QUESTION = 110396;//主题抢答主动端发送主动抢答
    public static final int CMD_TYPE_TEACHER_INITIATIVE_QUESTION = 100395;//主题抢答主动端发送主动抢答
    /**
     * This line and the next carry the same trailing comment, but 100072 and 110002 are unrelated
     * values, so each name must be matched on its own.
     */
    public static final int CMD_TYPE_STUDENT_JURISDICTION = 100072;//教师权限管理
    public static final int CMD_TYPE_STUDENT_ACRTON = 110002;//教师权限管理
    /**
     * The value 300080 is the highest code in the 300xxx range, above 300022.
     */
    public static final int CMD_TYPE_SIMPLE_SERVICE_STATE = 300080;//翻笔重连后异步刷新

}
