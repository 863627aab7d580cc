/*
 * Turns the last characters of a download error message into a retry link. A click shows the
 * progress text at 0 and, 500 ms later, DownloadErrorSpanRunnable starts the same download again.
 */
package com.dorrevik.activity;

import android.support.annotation.NonNull;
import android.text.style.ClickableSpan;
import android.view.View;

final class DownloadErrorSpan extends ClickableSpan {

    final PluginDownloadListener listener;

    DownloadErrorSpan(PluginDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(@NonNull View widget) {
        String format = listener.activity.getString(
                listener.activity.getResourceId("dcn_update_plugin_progress", "string"),
                0f
        );
        listener.activity.runOnUiThread(new MessageRunnable(listener.activity, format));
        widget.postDelayed(new DownloadErrorSpanRunnable(this), 500);
    }
}
