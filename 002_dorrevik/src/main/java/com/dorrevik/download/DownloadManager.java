/*
 * Downloads a URL to a file, one new thread per call, named "download-" plus the task name. Every
 * listener call happens on that thread: onProgress after each read, then either onFailure or
 * onComplete. Only an HTTP 200 answer proceeds; any exception, including the one thrown for
 * another status, ends in onFailure with no onComplete.
 */
package com.dorrevik.download;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载管理：每个任务一个线程
 */
public final class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public void startDownload(final DownloadTask task, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    // getContentLength gives -1 when the server sends no length, so total may be
                    // -1 in every onProgress call.
                    long total = conn.getContentLength();
                    long done = 0;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(task.savePath);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Reports after every read, so done grows by at most 8192 per call; an
                        // exception thrown by the listener here is caught below and becomes
                        // onFailure.
                        listener.onProgress(done, total);
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                } catch (Exception e) {
                    Log.e("dorrevik-download", "download " + task.url + " failed", e);
                    listener.onFailure();
                    return;
                }
                // Sits outside the try, so an exception thrown by onComplete propagates instead of
                // being turned into onFailure.
                listener.onComplete(task.savePath);
            }
        }, "download-" + task.name).start();
    }
}
