/*
 * Wraps the cause of a failed request as a checked exception.
 */
package com.dorrevik.lib.net;

/**
 * 请求失败：网络错误、HTTP 错误或无法解析的应答
 */
public class RequestError extends Exception {

    public RequestError(Throwable cause) {
        super(cause);
    }
}
