/*
 * Declares post operations over a post type T: paging cached posts, loading, publishing,
 * collecting, liking, unliking, commenting and deleting through OKCall, and reading the cached and
 * network counts.
 */
package com.welridex.core.cirle;

import com.welridex.core.call.OKCall;

import java.util.List;

public interface Cirle<T> {

    List<T> getCirlesCache(int page, int pageSize);

    void loadCirle(OKCall okCall);

    void publish(T t, OKCall okCall);

    void collection(T t, OKCall okCall);

    void like(T t, OKCall okCall);

    void unlike(T t, OKCall okCall);

    void comment(T t, OKCall okCall);

    void delete(T t, OKCall okCall);

    int getCacheCount();

    int getNetCount();

}
