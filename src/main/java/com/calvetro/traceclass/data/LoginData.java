/*
 * Defines the key names for class and login information passed in before a student logs in, plus
 * external-storage paths under a traceclass folder. For a storage root of /sdcard, STUDENT
 * resolves to /sdcard/traceclass/student/. Values go through one lazily created instance backed by
 * the "lession_data" file that LessionData also opens. So clearData on either instance empties
 * both classes' entries.
 */
package com.calvetro.traceclass.data;

import android.os.Environment;

import java.io.File;

/**
 * 登陆学生之前传递的课堂基本信息
 */
public class LoginData extends SharedPreferencesTool {
	public static final String TRACECLASS_PAGEURL = "TRACECLASS_pageurl";
	/**课堂总页码**/
	public static final String TRACECLASS_PAGECOUNT = "TRACECLASS_pagecount";
	/**子课堂id**/
	public static final String TEACHER_PPOINTID = "pointid";
	public static final String TEACHER_TEACHERID = "teacherid";
	public static final String TEACHER_SESSIONID = "sessionid";
	public static final String TEACHER_COURSENAME = "coursename";
	public static final String TEACHER_CLASSNAME = "classname";

	public static final String TEACHER_LESSIONID = "lessionid";

	/**
	 * Holds the same string "pointname" as TEACHER_PPIONTNAME, so both constants address one
	 * entry.
	 */
	public static final String TRACECLASS_POINT_NAME = "pointname";

	public static final String TRACECLASS_HEADPORTRAITURL = "headPortraitUrl";
	/**当前登陆状态**/
	public static final String TRACECLASS_ISLOGIN = "TRACECLASS_ISLOGIN";
	/**上次存储的互动类型**/
	public static final String TRACECLASS_APPTYPE = "TRACECLASS_APPTYPE";
	public static final String TRACECLASS_ISGROUPPROBE = "TRACECLASS_ISGROUPPROBE";


	/**主屏幕**/
	public static final String PRIMARYSCREENINDEX = "PRIMARYSCREENINDEX";

	/**子课堂状态**/
	public static final String TRACECLASS_CLASSMODE = "classmode";
	/**课堂异常退出是否需要重新登陆**/
	public static final String TRACECLASS_EXCEPTION_LOGOUT = "TRACECLASS_EXCEPTION_LOGOUT";
	/**学生思维导图默认头像地址**/
	public static final String STUDENT_THUMBMAIL_URL = "student_thumbmail_url";
	/**当前预览的教刊，学生id**/
	public static final String TEACHER_PREVIEW_SELECT_STUDENTID = "studentid";
	/**当前预览的教刊课堂名称**/
	public static final String TEACHER_PPIONTNAME = "pointname";
	/**
	 * Has the same value as LessionData.TEACHER_PREVIEW_SCENE_TYPE in the same file, so a write
	 * through either class overwrites the other.
	 */
	public static final String TEACHER_PREVIEW_SCENE_TYPE = "scenetype";
	public static final String TEACHER_PSERVERTIME = "servertime";
	/**智慧考试地址  **/
	public static final String EXAMADRESSURL = "examurl";
	/**
	 * Holds the same string "studentid" as TEACHER_PREVIEW_SELECT_STUDENTID, so both constants
	 * read and write one entry.
	 */
	public static final String TRACECLASS_STUDENT_ID = "studentid";
	public static final String TRACECLASS_STUDENT_GENDER = "studentgender";
	public static final String TRACECLASS_STUDENT_NAME = "studentname";
	/**保存预览教刊状态前的右侧控件的状态**/
	public static final String TEACHER_RIGHTTOOL_CMD_TYPE = "cmd_type";
	public static final String TRACECLASS_ERRORCODE = "TRACECLASS_ERRORCODE";

	public static final String TRACECLASS_ISROOT = "TRACECLASS_ISROOT";
	public static final String TRACECLASS_ISEXECPTION = "exception";
	public static final String TRACECLASS_SUITANGKAO_FINISH = "student_exam_finish";
	public static final String TRACECLASS_IS_CLASSOVER = "classover";

	/**根据提供路径 根目录**/
	public final static String DIRPATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "traceclass" + File.separator;
	/**根据提供路径 存放缓存目录**/
	public final static String STUDENT = DIRPATH + "student" + File.separator;

	/**
	 * Preferences are opened by name, so this instance and LessionData's share storage.
	 */
	private static final String SHAREPREFERENCES_NAME = "lession_data";
	
	private static LoginData singleton;

	public static LoginData getInstance(){
		if(singleton == null){
			singleton = new LoginData();
		}
		return singleton;
	}

	protected LoginData() {
		super(SHAREPREFERENCES_NAME);
	}
	@Override
	public ValueType getValueType(int type) {
		return null;

	}
	
}
