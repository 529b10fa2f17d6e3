/*
 * Gives app-wide access to string, color and drawable resources through the App context, and runs
 * work on the main thread.
 */
package com.jalnoren.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.bakery.R;

public class ResUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static String getString(int resId) {
        return App.getContext().getString(resId);
    }

    public static String getStringByName(String name) {
        // getIdentifier finds the string by its resource name in this package; an unknown name
        // yields id 0, which getString rejects with a NotFoundException.
        return getString(App.getContext().getResources().getIdentifier(name, "string", App.getContext().getPackageName()));
    }

    public static int getColor(int resId) {
        return App.getContext().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return App.getContext().getDrawable(resId);
    }

    /**
     * 支付渠道
     */
    public static String getChannel() {
        return getString(R.string.channel);
    }
}
