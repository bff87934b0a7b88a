/*
 * Comparator ordering String values in reverse lexical order with nulls first; non-String
 * arguments throw ClassCastException.
 */
package com.calvetro.compat;

import java.util.Comparator;

/**
 * 时间 DESC的排序
 */
public class DataSortByTimeDesc implements Comparator<Object> {

    @Override
    public int compare(Object lhs, Object rhs) {
        //强转此时对象的值,不知道会不会出现异常
        String map1 = (String) lhs;
        String map2 = (String) rhs;
        if (map1 == null || map2 == null) {
            return map1 == map2 ? 0 : (map1 == null ? -1 : 1);
        } else {
            int i = map1.compareTo(map2);
            // Inverts compareTo: comparing "b" with "a" gives -1, so "b" sorts first.
            return i == 0 ? 0 : (i < 0 ? 1 : -1);
        }
    }

}
