/*
 * Declares table access over a row type T: saving and updating single rows or lists, and deleting,
 * querying, counting and paging rows filtered by WhereBean varargs.
 */
package com.welridex.core.databases;

import java.util.List;

public interface DataBaseTable<T> {

    void save(T t);

    void saveList(List<T> list);

    long update(T t, WhereBean... whereBeans);

    void updateList(List<T> list);

    void delete(WhereBean... whereBeans);

    T query(WhereBean... whereBeans);

    long getCount(WhereBean... whereBeans);

    List<T> queryList(WhereBean... whereBeans);

    List<T> queryListLimit(String orderBy, int page, int pageSize, WhereBean... whereBeans);

}
