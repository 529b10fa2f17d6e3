/*
 * Holds one package's download state, its progress in bytes and its source URL; the volatile
 * fields are written by the download thread and read on the main thread.
 */
package com.jalnoren.utils.download;

/**
 * 一个应用的下载任务
 */
public class DownloadTask {

    /**
     * 0 未下载，1 下载中，2 暂停，3 等待下载地址，4 失败，5 已下载，6 已安装
     */
    public volatile int state;
    public volatile long downloadedSize;
    public volatile long totalSize;
    public String url;
    /**
     * 应用的包名
     */
    public final String appKey;

    DownloadTask(String appKey, String url) {
        this.appKey = appKey;
        this.url = url;
    }
}
