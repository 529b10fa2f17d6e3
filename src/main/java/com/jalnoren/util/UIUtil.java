/*
 * Sets a view's background from a resource, and delays a runnable on the main thread's handler
 * whichever thread posts it.
 */
package com.jalnoren.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class UIUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void setBackground(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
