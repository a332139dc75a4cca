/* Stand-in for xUtils 2's DbException (com.lidroid.xutils.exception.DbException), written from the app's calls. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
