package com.jalnoren.app;

import java.io.File;

public class AppConstants {

    /**
     * 下载的apk存放目录
     */
    public static final String DOWNLOAD_APK_PATH = new File(App.getContext().getFilesDir(), "apk").getPath();
}
