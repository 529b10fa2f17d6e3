/*
 * Handles a connectivity broadcast by asking ConnectivityManager for the Wi-Fi network info and,
 * when that info exists but is not connected, publishing false under the "WIFI" key of
 * NetworkStatus.
 */
package com.jalnoren.plugin.videool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.util.LogUtil;
import com.jalnoren.utils.NetworkStatus;

/**
 * 观察者模式 对wifi/网络的变化进行监听，wifi断开时通知订阅者
 */

public class BBReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A missing Wi-Fi info and a connected Wi-Fi both publish nothing, so this receiver never
        // publishes true.
        if (wifiInfo != null && !wifiInfo.isConnected()) {
            NetworkStatus.getInstance().set("WIFI", false);
        }

        LogUtil.i("onReceive");
    }
}
