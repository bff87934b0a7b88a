/*
 * Holds app-wide values in static fields: integer codes for chat messages, transfer states and
 * question types, string keys for Intent extras and clipboard labels, and a few mutable fields
 * that one part of the app sets and another reads. Fields without final, such as IntentType and
 * the IntentProbe argument arrays, are shared state that keeps its last assigned value for the
 * whole process. Codes are unique only within their own group, so a value such as 2 means
 * different things depending on which field it is compared with.
 */
package com.calvetro.traceclass.application;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

/**
 * 应用程序的全局变量，这个文件中要默认提供:
 * a.程序需要的常量；
 */
public class AppConstant {

    /**
     * Null until assigned at runtime; the four IntentProbe arrays pair with the matching *_Key
     * strings further down.
     */
    public static String[] IntentProbe_Argument_Files;
    public static String[] IntentProbe_Argument_Group_IDs;
    public static String[] IntentProbe_Argument_Group_Names;
    public static String[] IntentProbe_Argument_Group_Icons;
    /**
     * Static reference to an Activity, held for the life of the process until it is overwritten.
     */
    public static Activity myActivityGroup;
/*---------------------------------IM------------------------------------- start------------------*/
    public static final int msg_from_teacher=0;
    /**
     * Sender codes: teacher is 0 and student is 1.
     */
    public static final int msg_from_student=1;

    public static final int msg_type_str=1;
    public static final int msg_type_file=2;

    public static final int msg_status_sending=0;
    public static final int msg_status_success=1;
    public static final int msg_status_fail=2;

    /**
     * File-message senders continue from 2, so they do not clash with the plain sender codes 0 and
     * 1.
     */
    public static final int msg_file_from_teacher=2;
    public static final int msg_file_from_student=3;

    public static final int xf_type_statistics=0;
    public static final int xf_type_downloading=1;
    public static final int xf_type_uploading=2;

    /**
     * Download states start at 11, and HANDLER_TYPE_STOPPROBE below also uses 11, so the two
     * cannot be told apart by value within one switch.
     */
    public static final int msg_status_download=11;
    public static final int msg_status_downloading=12;
    public static final int msg_status_download_fail=13;
    /**
     * Unlike its neighbours this field is not final, so its value 14 can be reassigned at runtime.
     */
    public static int msg_status_download_success_open = 14;
    /**
     * -1 marks an appended chat entry and 0 a modified one.
     */
    public static final int chat_msg_data_add=-1;
    public static final int chat_msg_data_modify=0;

    public static final int HANDLER_TYPE_STOPPROBE=11;

    public static boolean RSENDFILE;
/*---------------------------------IM------------------------------------- end------------------*/


    public static int IntentType_Default=0;
    /**
     * Intent type codes run from 0 to 3; IntentType below starts at the default 0 and is
     * reassigned to one of these.
     */
    public static int IntentType_Probe=1 ;
    public static int IntentType_Exercise=2 ;
    public static int IntentType_Material=3 ;

    public static String  IntentProbe_Argument_Document_Key ="TB_IntentProbe_Document";
    public static String  IntentExercise_Argument_Document_Key ="TB_IntentExercise_Document";
    public static String  IntentExercise_Result_File_key ="TB_IntentExercise_Result_File";

    /**
     * Copies IntentType_Default once at class load, so later changes to IntentType_Default do not
     * reach it.
     */
    public static int  IntentType= IntentType_Default;

    public static String IntentType_Key="TB_IntentType";
    public static String IntentType_key_Materal_Key="TB_IntentResource_Document";
    public static String IntentProbe_Result_File_Key = "TB_IntentProbe_Result_File";

    public static String ClipboardLabel_SaveAndExit = "TB_SaveAndExit";
    /**
     * This pair is spelled "Lable"; the ClipboardLabel_Share_Receive and ClipboardLabel_Share_Send
     * fields further down hold different strings and are separate labels.
     */
    public static String ClipboardLable_Share_Send = "TB_Group_Send";
    public static String ClipboardLable_Share_Receive = "TB_Group_Receive";
    public static String IntentProbe_Argument_Files_Key = "TB_IntentProbe_Files";



    public static String IntentProbe_Argument_Group_Icons_Key = "TB_IntentProbe_Group_Icons";
    public static String IntentProbe_Argument_Group_Names_Key = "TB_IntentProbe_Group_Names";
    public static String IntentProbe_Argument_Group_IDs_Key = "TB_IntentProbe_Group_IDs";

   /*
   新版截图上传
    */
    public static String ClipboardLabel_ShotStart = "TB_ScreenShotStart";
    public static String ClipboardLabel_ShotStop = "TB_ScreenShotStop";
    public static String Intent_ShotScreen_Key = "TB_ShotScreen_Bitmap";

    /**
     * 关闭Camera Preview Activity
     */
    public static String ClipboardLabel_StartOk = "TB_StartOK";
    public static String ClipboardLabel_Close = "TB_NoSave_Close";

    public static final String EXTRA_FILEPATH = "filepath";

    public static String ClipboardLabel_StudentInfos = "TB_Student_Infos";

    /**
     * Selection states count down: 2 is not selected, 1 is being selected and 0 is done.
     */
    public static final int t_not_selecte =2;
    /**
     * 当前操作选中了此题
     */
    public static final int  t_selecting = 1;
    /**
     * 此题已经选中（操作完）
     */
    public static final int t_selected = 0;
    /**
     * 单选/判断题
     */
    public static final int t_single_choose = 10;
    /**
     * 判断题
     */
    public static final int t_panduan_choose = 30;
    /**
     * 多选题
     */
    public static final int t_complex_choose = 20;

    /**
     * 简答题
     */
    public static final int t_jianda_choose = 2;
    /**
     * 填空题
     */
    public static final int t_tiankong_choose = 40;
    /**
     * 连线题
     */
    public static final int t_lianxian_choose = 60;
    /**
     * 归类题
     */
    public static final int t_guilei_choose = 6;

    /**
     * Built once at class load from the external storage path, ending with a separator so a file
     * name can be appended directly.
     */
    public static final String EditImageUrl= Environment.getExternalStorageDirectory().getPath()
            + File.separator + "traceclass" + File.separator + "editimage"+File.separator;


    /**
     * 禁止老师端 驾到
     */
    public static boolean FORBID_D_T = true;

    public static String ClipboardLabel_Share_Url ="TB_Share_url";

    /**
     * Its value differs from ClipboardLable_Share_Receive above, despite the similar name.
     */
    public static String ClipboardLabel_Share_Receive ="TB_Groupshare_Receive";
    public static String ClipboardLabel_Share_Send ="TB_Groupshare_Send";

    public static String ClipboardLabel_Share_weburl ="TB_Groupshare_WebUrl";

    public static String IntentResource_Argument_Thumb_Key = "TB_IntentResource_PNG_File";
}
