/*
 * Reads from a boolean resource whether downloads must go through an app market, and sends such a
 * package to the market's details page.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.net.Uri;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.bakery.R;

/**
 * 渠道不允许直接下载安装包时（设置 download_via_market），改为在应用市场中打开
 */
public class DownloadGuard {

    public static boolean shouldIntercept() {
        return App.getContext().getResources().getBoolean(R.bool.download_via_market);
    }

    public static void intercept(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // The app context is not an activity, so starting from it needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }
}
