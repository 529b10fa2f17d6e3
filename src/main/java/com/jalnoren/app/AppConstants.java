/*
 * Holds the APK download folder path, which is null until App.onCreate sets it.
 */
package com.jalnoren.app;

public class AppConstants {

    /**
     * 下载的apk存放目录（App 启动时设为 files/apk）
     */
    public static String DOWNLOAD_APK_PATH;
}
