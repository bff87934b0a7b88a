/*
 * Keeps exam data in the SharedPreferences file "examname_data" through one lazily created shared
 * instance; it adds no keys and maps no int key to a ValueType.
 */
package com.calvetro.traceclass.data;

/**
 * 考试数据存储
 *
 */
public class ExamData extends SharedPreferencesTool {

    private static final String SHAREPREFERENCES_NAME = "examname_data";

    private static ExamData singleton;


    public static ExamData getInstance(){
        if(singleton == null){
            singleton = new ExamData();
        }
        return singleton;
    }

    protected ExamData() {
        super(SHAREPREFERENCES_NAME);
    }

    @Override
    public ValueType getValueType(int type) {
        return null;

    }

}
