package com.dorrevik.lib.net;

/**
 * 请求结果回调, called on the main thread.
 */
public interface RequestCallbacks {

    interface SuccessCallback {
        void onSuccess(Object response);
    }

    interface ErrorCallback {
        void onError(RequestError error);
    }
}
