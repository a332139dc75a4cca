/* Stand-in for xUtils 2's HttpException (com.lidroid.xutils.exception.HttpException), written from the app's calls. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    /** HTTP 状态码，非 HTTP 错误时为 0 */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
