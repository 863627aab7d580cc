/*
 * A single callback carrying one untyped result, which the receiver must cast.
 */
package com.dorrevik;

/**
 * 结果回调
 */
public interface ResultListener {

    void onResult(Object result);
}
