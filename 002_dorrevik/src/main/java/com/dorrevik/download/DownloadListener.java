package com.dorrevik.download;

/**
 * 下载回调, called on the download's thread.
 */
public interface DownloadListener {

    void onProgress(long totalDownloadedSize, long totalSize);

    void onComplete(String path);

    void onFailure();
}
