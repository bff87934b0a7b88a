package com.welridex.core.util;

/**
 * 用户身份(occupation): 1教师 2学生 3家长
 */
public class UserType {

    public static final int STUDENT = 2;

    public static final int PARENTS = 3;

    public static boolean isStudent(int occupation) {
        return occupation == STUDENT;
    }

    public static boolean isParents(int occupation) {
        return occupation == PARENTS;
    }
}
