package com.dorrevik.activity;

import android.content.Intent;

import com.dorrevik.update.CallbackHolder;

/**
 * Hands over when init completes: tells the initDorrevik listener, starts the game's CP_ACTIVITY
 * when the manifest names one, and closes the splash. A failure stays on the splash with its
 * reason.
 */
final class NextStepCallback implements SdkLoadActivity.InitCallback {

    final NextStepRunnable parent;

    NextStepCallback(NextStepRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onInitComplete() {
        SdkLoadActivity activity = parent.activity;
        if (CallbackHolder.initDorrevikListener != null) {
            CallbackHolder.initDorrevikListener.onInitComplete();
        }
        if (activity.cpActivity != null) {
            activity.startActivity(new Intent().setClassName(activity, activity.cpActivity));
        }
        activity.finish();
    }

    @Override
    public void onSuccess() {
        onInitComplete();
    }

    @Override
    public void onFailure(String msg) {
        parent.activity.runOnUiThread(new InitFailedRunnable(this, msg));
    }
}
