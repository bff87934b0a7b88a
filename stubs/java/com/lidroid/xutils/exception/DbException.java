/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) DbException: the checked exception of the DbUtils
 * stand-in (the library is not served). Written from the project's callers.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException() {
    }

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
