/*
 * Implements the store with static maps and a static list. Every instance therefore shares one set
 * of data that lives as long as the class stays loaded. String saves drop null keys or values. The
 * list and object methods hand keys straight to HashMap, which accepts null as a key. deleAllData
 * empties the four maps but not the activity list, which only removeActivityArray clears.
 */
package com.calvetro.previewwork.core;

import android.app.Activity;

import com.calvetro.traceclass.exam.ExamMediaBean;
import com.calvetro.worklibtrace.BaseExamBean_lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkCacheEntry extends WorkCache {
    private static final String TAG = "WorkCacheEntry";

    /**
     * Static, so a second WorkCacheEntry sees the same entries as the first.
     */
    private static Map<String, String> map = new HashMap<String, String>();
    private static Map<String, ArrayList<BaseExamBean_lib>> examBeanMap = new HashMap<String, ArrayList<BaseExamBean_lib>>();
    private static Map<String, ArrayList<ExamMediaBean>> examMediaBeanMap = new HashMap<String, ArrayList<ExamMediaBean>>();
    private static Map<String, Object> jsonRootBeanMap = new HashMap<>();
    private static List<Activity> activityList=new ArrayList<>();

    public WorkCacheEntry() {
    }

    public void saveStringRAM(String key, String value) {
        // A null key or value makes the call do nothing, so saving null cannot be used to erase an
        // entry.
        if (key != null && value != null) {
            map.put(key, value);
        }
    }

    public String readStringRAM(String key) {
        if (key != null) {
            // Returns null both for a missing key and for a null key.
            return map.get(key);
        }
        return null;
    }

    @Override
    public boolean has(String key) {
        return false;
    }

    @Override
    public void deleStirngData(String key) {

    }


    @Override
    public void deleAllData() {
        // activityList is left as is here.
        map.clear();
        examBeanMap.clear();
        examMediaBeanMap.clear();
        jsonRootBeanMap.clear();
    }

    @Override
    public ArrayList<BaseExamBean_lib> readListExamBean(String key) {
        if (key != null) {
            return examBeanMap.get(key);
        }
        return null;
    }

    @Override
    public ArrayList<ExamMediaBean> readListExamMediaBean(String key) {
        if (key != null) {
            return examMediaBeanMap.get(key);
        }
        return null;
    }

    @Override
    public void saveListBaseExamBean(String key, ArrayList<BaseExamBean_lib> list) {
        // Replaces any earlier list under the same key and stores the caller's list reference
        // itself.
        examBeanMap.put(key, list);
    }

    @Override
    public void saveListExamMediaBean(String key, ArrayList<ExamMediaBean> list) {
        examMediaBeanMap.put(key, list);
    }

    @Override
    public void saveObjectData(String key, Object data) {
        jsonRootBeanMap.put(key, data);
    }

    @Override
    public Object readObject(String key) {
        return jsonRootBeanMap.get(key);
    }

    @Override
    public void saveActivityArray(Activity activity){
        // No duplicate check, so adding the same activity twice lists it twice.
        activityList.add(activity);
    }

    @Override
    public List<Activity> readActivityArray() {

        // Returns the live static list, so changes made by the caller change the stored list.
        return activityList ;

    }

    @Override
    public void removeActivityArray() {
        activityList.clear();
    }


}
