/*
 * Generic callback that receives a single result value through ok.
 */
package com.welridex.core.call;

public interface OKCall<T> {

    void ok(T t);

}
