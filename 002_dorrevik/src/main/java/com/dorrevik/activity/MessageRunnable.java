/*
 * Sets the status line text. Callers pass it to runOnUiThread because views may only change on the
 * UI thread.
 */
package com.dorrevik.activity;

final class MessageRunnable implements Runnable {

    final SdkLoadActivity activity;
    final CharSequence text;

    MessageRunnable(SdkLoadActivity activity, CharSequence text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        activity.initMsgView.setText(text);
    }
}
