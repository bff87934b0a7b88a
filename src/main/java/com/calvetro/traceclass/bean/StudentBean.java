package com.calvetro.traceclass.bean;

import com.calvetro.traceclass.db.Student;

/**
 * 学生列表按拼音排序用的学生，sortLetters为姓名首字母
 */
public class StudentBean extends Student {

    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
