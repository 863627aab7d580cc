package com.dorrevik.activity;

import com.dorrevik.model.PluginUpdateInfo;
import com.dorrevik.download.DownloadManager;
import com.dorrevik.download.DownloadTask;
import com.dorrevik.update.DeviceInfo;

import java.io.File;

/**
 * Repeats the download with the same info and a fresh PluginDownloadListener.
 */
final class DownloadErrorSpanRunnable implements Runnable {

    final DownloadErrorSpan span;

    DownloadErrorSpanRunnable(DownloadErrorSpan span) {
        this.span = span;
    }

    @Override
    public final void run() {
        PluginUpdateInfo info = span.listener.info;
        SdkLoadActivity activity = span.listener.activity;
        // Saves into the dorrevik folder beside files, under the URL's file name. The listener
        // renames the file to dorrevik.apk only after MD5, signature and compatibility pass.
        File pluginsDir = new File(activity.getFilesDir().getParentFile(), "dorrevik");
        if (!pluginsDir.exists()) {
            pluginsDir.mkdirs();
        }
        File pluginApk = new File(pluginsDir, DeviceInfo.fileNameFromUrl(info.getUrl()));
        String path = pluginApk.getAbsolutePath();
        DownloadTask task = new DownloadTask();
        task.url = info.getUrl();
        task.name = info.getFileName();
        task.savePath = path;
        DownloadManager.getInstance().startDownload(
                task,
                new PluginDownloadListener(activity, info, pluginsDir)
        );
    }
}
