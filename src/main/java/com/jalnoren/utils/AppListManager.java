/*
 * Finds and opens this maker's apps through the PackageManager. Apps are recognised by a package
 * name prefix and listed with their label and version code. The class also checks whether a
 * package is installed and launches a package through its launch intent.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnoren.app.App;
import com.jalnoren.bean.AppInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机安装的本公司应用
 */
public class AppListManager {

    /**
     * 本公司应用的包名前缀
     */
    private static final String MAKER_PREFIX = "com.ralbetec.jalnoren.";

    private static PackageManager packageManager() {
        return App.getContext().getPackageManager();
    }

    public static boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is the only path that returns false.
            packageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 本机安装的本公司其他应用及其版本号
     */
    public static List<AppInfoBean> getInstalledApps() {
        List<AppInfoBean> apps = new ArrayList<>();
        String self = App.getContext().getPackageName();
        for (PackageInfo info : packageManager().getInstalledPackages(0)) {
            // The running app shares the prefix, so it is left out; com.ralbetec.jalnoren.bakery
            // is skipped when it is the app itself.
            if (info.packageName.startsWith(MAKER_PREFIX) && !info.packageName.equals(self)) {
                // Without application info, the package name serves as the display name.
                String name = info.applicationInfo == null ? info.packageName
                        : info.applicationInfo.loadLabel(packageManager()).toString();
                apps.add(new AppInfoBean(info.packageName, name, info.versionCode, info.applicationInfo));
            }
        }
        return apps;
    }

    /**
     * 打开应用
     *
     * @param newTask 是否在新任务中打开
     */
    public static void openApp(String packageName, boolean newTask) {
        Intent intent = packageManager().getLaunchIntentForPackage(packageName);
        // A package that is not installed or has no launcher activity gives null, and nothing
        // opens.
        if (intent == null) {
            return;
        }
        // Starting an activity from the app context needs FLAG_ACTIVITY_NEW_TASK, so that path is
        // also taken when no activity is current.
        if (newTask || App.getInstance().getCurrentActivity() == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(intent);
        } else {
            App.getInstance().getCurrentActivity().startActivity(intent);
        }
    }
}
