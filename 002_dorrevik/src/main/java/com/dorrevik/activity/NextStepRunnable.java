package com.dorrevik.activity;

import com.dorrevik.Dorrevik;

/**
 * The step after the config check and plugin update: creates the Dorrevik instance, which loads
 * and initialises the plugin.
 */
final class NextStepRunnable implements Runnable {

    final SdkLoadActivity activity;

    NextStepRunnable(SdkLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Dorrevik.getInstance(activity, activity.merchantId, activity.appId, activity.serverSeqNum,
                activity.appKey, new NextStepCallback(this));
    }
}
