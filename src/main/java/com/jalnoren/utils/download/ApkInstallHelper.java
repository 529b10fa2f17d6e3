/*
 * Checks that the downloaded APK exists, then hands it to the system installer from the given
 * context as a content URI with read permission granted.
 */
package com.jalnoren.utils.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.jalnoren.util.LogUtil;

import java.io.File;

/**
 * 把下载的安装包交给系统安装器
 */
public class ApkInstallHelper {

    private static final ApkInstallHelper INSTANCE = new ApkInstallHelper();

    public static ApkInstallHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param label 统计标签
     */
    public void installApk(Context context, String path, String label) {
        File apk = new File(path);
        // A missing path or a directory is only logged, and no installer opens.
        if (!apk.isFile()) {
            LogUtil.e("ApkInstallHelper", "no apk " + path);
            return;
        }
        LogUtil.log("installApk " + label);
        // The authority must match a FileProvider declared as <package>.fileprovider whose paths
        // cover the file, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
