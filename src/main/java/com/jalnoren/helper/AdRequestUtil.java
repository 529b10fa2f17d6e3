/*
 * Starts VerifyActivity from App's current activity with the kind extra. Its result comes back to
 * that activity's onActivityResult under requestCode, so a current activity must exist when this
 * is called.
 */
package com.jalnoren.helper;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.plugin.verify.widgets.VerifyActivity;

/**
 * 拉起家长验证：结果 1 为通过，0 为未通过
 */
public class AdRequestUtil {

    public static void request(int kind, int requestCode) {
        Activity activity = App.getInstance().getCurrentActivity();
        Intent intent = new Intent(activity, VerifyActivity.class);
        intent.putExtra("kind", kind);
        activity.startActivityForResult(intent, requestCode);
    }
}
