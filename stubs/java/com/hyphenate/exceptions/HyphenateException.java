/*
 * Stand-in for the Easemob (Hyphenate) IM SDK: an in-process IM (no network, no native core).
 * Written from the project's callers; called members only.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private static final long serialVersionUID = 1L;
    private int errorCode = -1;

    public HyphenateException() {
    }

    public HyphenateException(String desc) {
        super(desc);
    }

    public HyphenateException(int errorCode, String desc) {
        super(desc);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return getMessage();
    }
}
