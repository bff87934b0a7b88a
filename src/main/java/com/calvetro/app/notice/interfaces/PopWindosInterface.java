package com.calvetro.app.notice.interfaces;

/**
 * Both arguments are untyped, so callers and implementers must agree on the casts.
 */
public interface PopWindosInterface {
    /**
     * obj uid
     * type
     * @param obj
     */
    void okCall(Object obj,Object type);
}
