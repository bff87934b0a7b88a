package com.calvetro.traceclass.data;

import android.os.Environment;

import java.io.File;

/**
 * 存放文件路径
 *
 */
public class TraceBookInfo {
	/**根据提供路径**/
	public final static String DIRPATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "traceclass" + File.separator;
	/**根据提供路径**/
	public final static String ROOT_DIRPATH = Environment.getExternalStorageDirectory().getPath();
	/**根据提供路径**/
	public final static String NOTE_DIRPATH = DIRPATH+ "课堂笔记";
	/**公共课堂提供路径**/
	public final static String OPEN_DIRPATH = DIRPATH;
	/**笔记本存放路径**/
	public final static String PATH_NOTES = DIRPATH+ "notes.tbk";
	/**临时笔记存放路径**/
	public final static String PATH_NOTE_TEMP = DIRPATH+ "temp.tbk";
	/**课堂存放路径**/
	public final static String PATH_TEST = DIRPATH+ "test.tbk";
	
	/**合作探究路径**/
	public final static String PATH_GROUPPROBE = DIRPATH + "合作探究" + File.separator;
	/**自主探究路径**/
	public final static String PATH_SELFPROBE = DIRPATH + "material" + File.separator;
	/**课堂活动路径**/
	public final static String PATH_CLASSACTION = DIRPATH + "text" + File.separator;
	/**课堂考试路径**/
	public final static String PATH_CLASSEXAM = DIRPATH + "exam" + File.separator;
	/**课堂存放路径**/
	public final static String PATH_PAGE = DIRPATH + "page" + File.separator;
	/**教刊存放路径**/
	public final static String PATH_BOOK = DIRPATH + "book" + File.separator;
	/**学生头像路径**/
	public final static String PATH_STUDENTHEAD = DIRPATH + "student" + File.separator;
	

}
