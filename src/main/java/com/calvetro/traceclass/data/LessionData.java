/*
 * Names the keys for classroom state, such as point ids, codes, praise and correct-answer counts,
 * and preview settings, stored through one lazily created instance. Its file name "lession_data"
 * is the same one LoginData uses, so both classes read and write one shared set of entries.
 */
package com.calvetro.traceclass.data;

/**
 * 课堂存储
 */
public class LessionData extends SharedPreferencesTool {

	public static final String TEACHER_PPOINTID = "ppointid";
	public static final String STUDENT_PCODE = "student_pcode";
	public static final String TEACHER_PCODE = "teacher_pcode";
	/**点赞数**/
	public static final String TRACECLASS_PRAISE_COUNT = "praise_count";
	/**正确答案数**/
	public static final String TRACECLASS_ANSWER_COUNT = "answer_count";
	/**探究**/
	public static final String TRACECLASS_STUDENT_PROBEID = "probeid";
	public static final String TEACHER_PSERVERTIME = "pservertime";
	/**
	 * Because this file is shared with LoginData, "scenetype" and "cmd_type" resolve to the same
	 * entries in both classes. "ppointid" and "rstudentid" here differ from LoginData's "pointid"
	 * and "studentid".
	 */
	private static final String SHAREPREFERENCES_NAME = "lession_data";
	/**教师程序预览方式类型  1课堂教师端 2课堂学生端 3课堂笔记 4考试 ... 9 微视频**/
	public static final String TEACHER_PREVIEW_SCENE_TYPE = "scenetype";
	/**保存预览教刊状态前的右侧控件的状态**/
	public static final String TEACHER_RIGHTTOOL_CMD_TYPE = "cmd_type";
	/**当前预览的教刊，学生id**/
	public static final String TEACHER_PREVIEW_SELECT_STUDENTID = "rstudentid";
	/**当前预览的教刊课堂名称**/
	public static final String TEACHER_LESSION_NAME_TYPE = "lession_name";



	private static LessionData singleton;

	
	public static LessionData getInstance(){
		if(singleton == null){
			singleton = new LessionData();
		}
		return singleton;
	}

	protected LessionData() {
		super(SHAREPREFERENCES_NAME);
	}
	@Override
	public ValueType getValueType(int type) {
		return null;

	}

}
