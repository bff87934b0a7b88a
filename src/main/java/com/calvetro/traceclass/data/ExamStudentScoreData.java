/*
 * Stores students' submitted exam answers in the SharedPreferences file "exam_studentanswer_data",
 * reached through one lazily created instance; getValueType returns null for every input, so no
 * int keys are mapped.
 */
package com.calvetro.traceclass.data;

/**
 * 学生提交答案数据存储
 */
public class ExamStudentScoreData extends SharedPreferencesTool {

    private static final String SHAREPREFERENCES_NAME = "exam_studentanswer_data";

    private static ExamStudentScoreData singleton;


    public static ExamStudentScoreData getInstance(){
        if(singleton == null){
            singleton = new ExamStudentScoreData();
        }
        return singleton;
    }

    protected ExamStudentScoreData() {
        super(SHAREPREFERENCES_NAME);
    }
    @Override
    public ValueType getValueType(int type) {
        return null;

    }

}
