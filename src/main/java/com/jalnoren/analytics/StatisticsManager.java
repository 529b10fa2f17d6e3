/*
 * Turns analytics events into log lines through one shared instance: sendEvent("open", "a", "b")
 * logs "open a|b", and an event with no labels logs just "open".
 */
package com.jalnoren.analytics;

import android.text.TextUtils;

import com.jalnoren.util.LogUtil;

/**
 * 统计事件。统计服务不在本程序中：每个事件写入日志。
 */
public class StatisticsManager {

    private static final String TAG = "StatisticsManager";
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void sendEvent(String eventId, String... labels) {
        LogUtil.logWithTag(TAG, eventId + (labels.length == 0 ? "" : " " + TextUtils.join("|", labels)));
    }

    public void sendEventWithLabel(String eventId, String label, String value) {
        // The label and value become two labels, so the line reads "eventId label|value".
        sendEvent(eventId, label, value);
    }
}
