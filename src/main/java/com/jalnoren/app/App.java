/*
 * Application subclass whose onCreate stores itself as the static instance, loads the channel,
 * margin and packaging settings from resources, sets the APK download path and computes uiScale
 * from the screen. Only then does it start tracking the foreground activity through lifecycle
 * callbacks. getInstance and getContext return null until onCreate has run.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.ralbetec.jalnoren.bakery.R;

import java.io.File;

/**
 * The application: its settings come from resources, and it keeps the activity in front.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {

    private static App instance;

    /**
     * Set on create and on resume and cleared on destroy. AdRequestUtil and MessageUtil start new
     * screens from this activity.
     */
    private Activity currentActivity;

    public String channelId;
    public boolean bannerRemoved;
    /**
     * The screen against the 1920x1080 landscape design that the pixel numbers of the screens use.
     */
    public float uiScale = 1f;
    public boolean useAltMargin;
    public int altMargin;
    public int defaultMargin;
    public boolean packaged;
    public boolean continue_;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Resources res = getResources();
        channelId = res.getString(R.string.channel_id);
        useAltMargin = res.getBoolean(R.bool.use_alt_margin);
        altMargin = res.getDimensionPixelSize(R.dimen.alt_margin);
        defaultMargin = res.getDimensionPixelSize(R.dimen.default_margin);
        packaged = res.getBoolean(R.bool.packaged);
        AppConstants.DOWNLOAD_APK_PATH = new File(getFilesDir(), "apk").getPath();
        DisplayMetrics metrics = res.getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Taking the smaller ratio keeps the whole 1920x1080 design on screen in either
        // orientation. A 2560x1600 display gives min(1.333, 1.481) = 1.333, and a 1280x800 display
        // gives min(0.667, 0.741) = 0.667.
        uiScale = Math.min(longSide / 1920f, shortSide / 1080f);
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Also set on create, so an activity is known before its first resume.
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The field is cleared only when the destroyed activity is the tracked one. This keeps a
        // newer, already resumed activity from being dropped when an older one finishes later.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
