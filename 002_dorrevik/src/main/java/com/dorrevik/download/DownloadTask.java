package com.dorrevik.download;

/**
 * 下载任务
 */
public class DownloadTask {

    public String url;
    public String name;
    /** The file the download is written to. */
    public String savePath;
}
