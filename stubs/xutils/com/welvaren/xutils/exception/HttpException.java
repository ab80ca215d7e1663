/* Replacement for the repackaged HTTP library's failure type: the HTTP status, or 0 when no reply came. */
package com.welvaren.xutils.exception;

public class HttpException extends Exception {
    public final int code;

    public HttpException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
