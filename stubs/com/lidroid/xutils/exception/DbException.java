package com.lidroid.xutils.exception;

/**
 * Stand-in for the xUtils 2 library's exception thrown when a DbUtils operation fails.
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
