/*
 * Small static helpers for the parent center. Two helpers keep a guide flag in the private
 * "parent_center" preferences; others do a shake animation, URL encoding and reading the app
 * label.
 */
package com.jalnoren.plugin.parentcenter.util;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.jalnoren.app.App;
import com.jalnoren.util.DeviceUtil;

public class ParentCenterUtils {

    private static final String PREFS = "parent_center";
    private static final String GUIDE_SHOW = "guide_show";

    /**
     * The context argument is not used. The check is done by DeviceUtil.
     */
    public static boolean isNetworkAvailable(Context context) {
        return DeviceUtil.isNetworkAvailable();
    }

    /**
     * 引导窗是否还要显示
     */
    public static boolean isGuideNeeded() {
        // Defaults to true, so the guide shows until setGuideShown stores false.
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(GUIDE_SHOW, true);
    }

    public static void setGuideShown(boolean show) {
        // Stores whatever value is passed. Passing false is what stops the guide. apply() writes
        // in the background.
        App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(GUIDE_SHOW, show).apply();
    }

    /**
     * 左右晃动提示点击
     */
    public static void shakeView(View view) {
        // Moves the view up to 10 px along x. CycleInterpolator(3) turns the progress into
        // sin(2π·3·t), so the offset swings between +10 and −10 three times in 300 ms, about 100
        // ms per swing, and ends back at 0.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(300);
        shake.setInterpolator(new CycleInterpolator(3));
        view.startAnimation(shake);
    }

    /**
     * 图片地址中的中文和空格等编码
     */
    public static String encodeImageUrl(String url) {
        return Uri.encode(url, ":/?&=%#@");
    }

    public static String getAppName() {
        // Reads the label from the manifest through the PackageManager, so it follows the current
        // locale's resources.
        return App.getContext().getApplicationInfo().loadLabel(App.getContext().getPackageManager()).toString();
    }
}
