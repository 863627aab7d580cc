/*
 * Writes an initialization failure to the loading screen's status line as 初始化失败， (initialization
 * failed) followed by the given message.
 */
package com.dorrevik.activity;

final class InitFailedRunnable implements Runnable {

    final NextStepCallback owner;
    final String message;

    InitFailedRunnable(NextStepCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        owner.parent.activity.initMsgView.setText("初始化失败，" + message);
    }
}
