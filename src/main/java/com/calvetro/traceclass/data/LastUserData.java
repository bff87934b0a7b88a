/*
 * Holds the last logged-in student's details in the SharedPreferences file "lastuser_data" through
 * one lazily created instance. Its two key strings also appear in LoginData, but they sit in a
 * separate file, so the entries do not collide.
 */
package com.calvetro.traceclass.data;

/**
 * 存放上次登陆的学生信息
 *
 */
public class LastUserData extends SharedPreferencesTool {
    /**学生id**/
    public static final String TRACECLASS_STUDENT_ID = "studentid";
    /**课堂名字**/
    public static final String TRACECLASS_POINT_NAME = "pointname";
    private static final String SHAREPREFERENCES_NAME = "lastuser_data";


    private static LastUserData singleton;

    public static LastUserData getInstance() {
        if (singleton == null) {
            singleton = new LastUserData();
        }
        return singleton;
    }

    protected LastUserData() {
        super(SHAREPREFERENCES_NAME);
    }

    @Override
    public ValueType getValueType(int type) {
        return null;

    }

}
