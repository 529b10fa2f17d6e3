/*
 * Keeps the purchase state in the private "pay" preferences. refreshPayState marks the app as paid
 * and removes the banner right away, and isPaid lets later launches skip it.
 */
package com.jalnoren.plugin.pay;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;
import com.jalnoren.helper.AdManager;

/**
 * 购买状态：支付成功（9000）后记为已购买，横幅广告不再显示
 */
public class PayManager {

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("pay", Context.MODE_PRIVATE);
    }

    public static boolean isPaid() {
        // False until refreshPayState has run once. Nothing here sets it back to false.
        return prefs().getBoolean("paid", false);
    }

    /**
     * 支付成功后调用
     */
    public static void refreshPayState() {
        prefs().edit().putBoolean("paid", true).apply();
        // Updates the in-memory flag on App as well as the stored one, so code running now sees
        // the change without reading preferences again.
        App.getInstance().bannerRemoved = true;
        AdManager.removeBanner();
    }
}
