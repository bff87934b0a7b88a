package com.calvetro.traceclass.tool;

import com.calvetro.traceclass.bean.StudentBean;

import java.util.Comparator;

/**
 * 学生列表按首字母（或分组名）排序，"#"排在最后
 */
public class PinyinComparator implements Comparator<StudentBean> {

    @Override
    public int compare(StudentBean o1, StudentBean o2) {
        String s1 = o1.getSortLetters() == null ? "" : o1.getSortLetters();
        String s2 = o2.getSortLetters() == null ? "" : o2.getSortLetters();
        if (s1.equals("#") && !s2.equals("#")) {
            return 1;
        } else if (!s1.equals("#") && s2.equals("#")) {
            return -1;
        }
        return s1.compareTo(s2);
    }
}
