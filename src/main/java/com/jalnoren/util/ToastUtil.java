/*
 * Shows a short toast with the app context from any thread, because show goes through
 * ResUtil.runOnUiThread; showToast does the same.
 */
package com.jalnoren.util;

import android.widget.Toast;

import com.jalnoren.app.App;

public class ToastUtil {

    public static void show(final String text) {
        ResUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(String text) {
        show(text);
    }
}
