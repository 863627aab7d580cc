package com.dorrevik.base;

/**
 * 回调接口[成功 失败 取消]
 */
public interface Callback<T> {
    /**
     * 成功
     *
     * @param t 回调信息
     */
    void onSuccess(T t);

    /**
     * 失败
     *
     * @param error 失败原因
     */
    void onFailed(String error);


    /**
     * 取消
     */
    void onCancel();
}
