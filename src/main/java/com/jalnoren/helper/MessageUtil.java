/*
 * Chooses the screen at call time from PayManager.isPaid, passes from as the FROM extra and starts
 * the screen from App's current activity, so a tracked activity must exist.
 */
package com.jalnoren.helper;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.plugin.pay.PayManager;
import com.jalnoren.plugin.pay.activity.PayActivity;
import com.jalnoren.plugin.pay.activity.RemoveSuccessActivity;

/**
 * 打开来源 from 的下一步：未购买时打开购买界面，已购买时打开去除成功界面
 */
public class MessageUtil {

    public static void showMessage(String from) {
        Activity activity = App.getInstance().getCurrentActivity();
        Intent intent = new Intent(activity, PayManager.isPaid() ? RemoveSuccessActivity.class : PayActivity.class);
        intent.putExtra("FROM", from);
        activity.startActivity(intent);
    }
}
