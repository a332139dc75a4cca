/* Stand-in for xUtils 2's HttpException (com.lidroid.xutils.exception.HttpException), written from the app's calls. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
