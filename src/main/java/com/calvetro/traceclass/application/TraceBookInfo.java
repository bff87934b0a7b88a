/*
 * Builds the app's storage paths once, at class load, from the external storage directory, nearly
 * all of them under one traceclass folder.
 */
package com.calvetro.traceclass.application;

import android.os.Environment;

import java.io.File;

public class TraceBookInfo {
    /**
     * 文件夹路径
     */
    public static final String DIRPATH = Environment.getExternalStorageDirectory()
            .getPath() + File.separator + "traceclass" + File.separator;
    /**
     * 笔记路径
     */
    public static final String PATH_NOTES = DIRPATH+"notes.tbk";

    /**
     * The root of external storage, with no trailing separator, unlike DIRPATH.
     */
    public  static final String ROOT_DIRPATH=  Environment.getExternalStorageDirectory()
            .getPath() ;
    /**
     * Sits directly under the storage root, not inside the traceclass folder that DIRPATH names.
     */
    public  static final String NOTE_DIRPATH=  ROOT_DIRPATH+ File.separator + "notes";

    /**
     * 测验路径
     */
    public static final String PATH_TEST = DIRPATH+"test.tbk";

    /**
     * Folder paths end with a separator so a file name can be appended directly, whereas
     * PATH_NOTES and PATH_TEST are files inside DIRPATH.
     */
    public static final String PATH_GROUPPROBE = DIRPATH+"groupprobe"+ File.separator;

    public static final String PATH_SELFPROBE = DIRPATH+"selfprobe"+ File.separator;

    public static final String PATH_CLASSACTION = DIRPATH+"action"+ File.separator;

    public static final String PATH_MATERIAL=DIRPATH+"material"+ File.separator;

    public static final  String PATH_PAGE=DIRPATH+"page"+ File.separator;

    public static final String PATH_BOOK=DIRPATH+"book"+ File.separator;

    //课堂表现中学生收集路径
    public static final String STUDENT=DIRPATH+"student"+ File.separator;

    public static final String PATH_CLASSEXAM=DIRPATH+"exam"+File.separator;
}
