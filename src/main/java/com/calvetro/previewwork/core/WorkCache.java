/*
 * Abstract contract for an in-memory store keyed by strings. It holds strings, exam bean lists,
 * media bean lists, arbitrary objects and a list of activities. It also keeps one process-wide
 * instance. getInstance builds that instance by reflection on the first call, and later calls
 * return it whatever class they pass.
 */
package com.calvetro.previewwork.core;

import android.app.Activity;

import com.calvetro.traceclass.exam.ExamMediaBean;
import com.calvetro.worklibtrace.BaseExamBean_lib;

import java.util.ArrayList;
import java.util.List;

public abstract class WorkCache {

    public static final String PAPERBEAN="paperbean";
    public static final String ANSWERBEAN = "answerBean";
    public static final String EXAMJSONDATA = "examJsonData";
    public static final String EXAMVIEWLIST = "examViewList";
    public static final String EXAMMEDIABEAN = "ExamMediaBean";
    public static final String OBJECTKEY = "objectKey";
    /**
     * Public and static, so any code can read or replace the shared instance directly.
     */
    public static WorkCache workCache;

    /**
     * newInstance needs an accessible no-argument constructor. If it throws, the exception is
     * printed and null is returned, and the next call tries again.
     */
    public static WorkCache getInstance(Class<? extends WorkCache> _class) {
        if (workCache == null) {
            try {
                workCache = _class.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return workCache;
    }

    public abstract void saveStringRAM(String key, String value);

    public abstract String readStringRAM(String key);

    public abstract boolean has(String key);

    public abstract void deleStirngData(String key);

    public abstract void deleAllData();

    public abstract ArrayList<BaseExamBean_lib> readListExamBean(String key);

    public abstract ArrayList<ExamMediaBean> readListExamMediaBean(String key);

    public abstract void saveListBaseExamBean(String key, ArrayList<BaseExamBean_lib> list);

    public abstract void saveListExamMediaBean(String key, ArrayList<ExamMediaBean> list);

    public abstract void saveObjectData(String key, Object data);

    public abstract Object readObject(String key);

    public abstract void saveActivityArray(Activity activity);

    public abstract List<Activity> readActivityArray();

    public abstract void removeActivityArray();
}
