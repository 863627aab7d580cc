/*
 * Declares the one callback that signals initialisation has finished; it carries no data.
 */
package com.dorrevik;

/**
 * 初始化完成回调
 */
public interface InitListener {

    void onInitComplete();
}
