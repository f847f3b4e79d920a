package com.lidroid.xutils.exception;

/**
 * Stand-in for the xUtils 2 library's exception handed to RequestCallBack.onFailure: the request
 * could not be made, or the server answered with a non-2xx status.
 */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        this.exceptionCode = 0;
    }

    /**
     * The HTTP status of the answer, or 0 when no answer came.
     */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
