package com.dorrevik.activity;

import android.widget.Toast;

/**
 * Tells the user that the downloaded plugin doesn't fit this SDK.
 */
final class PluginDownloadFailedRunnable implements Runnable {

    final PluginDownloadListener listener;

    PluginDownloadFailedRunnable(PluginDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        Toast.makeText(listener.activity, "下载的插件与当前SDK不兼容", Toast.LENGTH_SHORT).show();
    }
}
