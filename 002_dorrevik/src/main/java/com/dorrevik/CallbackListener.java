package com.dorrevik;

/**
 * 结果回调：2000 成功，2001 失败，2002 取消
 */
public interface CallbackListener<T> {

    void callback(int code, T data);
}
