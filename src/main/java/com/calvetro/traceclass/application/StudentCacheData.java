/*
 * A singleton over the preference store named "studentcache", keeping temporary exam,
 * group-question and self-question data under three string keys; getValueType returns null for
 * every key.
 */
package com.calvetro.traceclass.application;

import com.calvetro.traceclass.data.SharedPreferencesTool;

public class StudentCacheData extends SharedPreferencesTool {
    private static final String SHAREPREFERENCES_NAME = "studentcache";
    private static StudentCacheData singleton = null;

    /**
     * Created on the first call and shared by every later call.
     */
    public static StudentCacheData getInstance(){
        if (null == singleton){
            singleton = new StudentCacheData();
        }
        return singleton;
    }

    protected StudentCacheData() {
        super(SHAREPREFERENCES_NAME);
    }

    @Override
    public ValueType getValueType(int key){
        ValueType result;
        switch (key){
            default:
                result = null;
                break;
        }
        return result;
    }
    /**
     * Key for cached exam data, alongside the two question keys below.
     */
    public static final String EXAM = "exam";
    //临时数据的群组提问
    public static final String GROUPPROBE = "groupprobe";
    //临时数据的自由提问
    public static final String SELFPROBE = "selfprobe";
}
