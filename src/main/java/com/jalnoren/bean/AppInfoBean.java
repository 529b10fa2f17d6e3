/*
 * Describes an app that is either parsed from a list reply through the no-argument constructor or
 * built from installed-package data with the four-argument constructor.
 */
package com.jalnoren.bean;

import android.content.pm.ApplicationInfo;

/**
 * 一个应用：推荐列表中的或本机已安装的
 */
public class AppInfoBean {

    private String packageName;
    private String name;
    /**
     * This field has no setter, and the four-argument constructor leaves it null, so only
     * deserialization fills it.
     */
    private String url;
    private int versionCode;
    /**
     * Marked transient, so JSON serialization such as Gson skips it.
     */
    private transient ApplicationInfo applicationInfo;

    public AppInfoBean() {
    }

    public AppInfoBean(String packageName, String name, int versionCode, ApplicationInfo applicationInfo) {
        this.packageName = packageName;
        this.name = name;
        this.versionCode = versionCode;
        this.applicationInfo = applicationInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }
}
