/*
 * Shows an alert with the given text and one close button. A null button listener still dismisses
 * the dialog.
 */
package com.jalnoren.helper;

import android.app.Activity;
import android.app.AlertDialog;

import com.ralbetec.jalnoren.bakery.R;

public class DialogUtil {

    /**
     * 显示一条消息，带关闭按钮
     */
    public static void showMessage(Activity activity, String text) {
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(R.string.close, null)
                .show();
    }
}
