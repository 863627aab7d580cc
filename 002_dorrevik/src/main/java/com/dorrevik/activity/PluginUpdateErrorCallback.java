/*
 * Treats any failed update request like an invalid reply. It logs the error and posts
 * NextStepRunnable after 100 ms, so loading goes on with no plugin download.
 */
package com.dorrevik.activity;

import android.util.Log;

import com.dorrevik.lib.net.RequestCallbacks;
import com.dorrevik.lib.net.RequestError;

final class PluginUpdateErrorCallback implements RequestCallbacks.ErrorCallback {

    final SdkLoadActivity activity;

    PluginUpdateErrorCallback(SdkLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(RequestError err) {
        Log.d("dorrevik-shell", "getPluginUpdate error", err);
        activity.handler.postDelayed(new NextStepRunnable(activity), 100);
    }
}
