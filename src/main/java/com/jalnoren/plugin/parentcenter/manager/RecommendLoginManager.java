/*
 * Gates login through a separate companion app. When the package in RECOMMEND_APP is installed,
 * the caller's listener takes over. Otherwise the user gets a toast asking them to install it.
 */
package com.jalnoren.plugin.parentcenter.manager;

import android.app.Activity;

import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.listener.RecommendLoginListener;
import com.jalnoren.util.ToastUtil;
import com.jalnoren.utils.AppListManager;

/**
 * 推荐应用登录：推荐应用是另一个程序，安装了才能用它登录
 */
public class RecommendLoginManager {

    public static final String RECOMMEND_APP = "com.ralbetec.jalnoren.recommendapp";

    public static void startRecommendLogin(Activity activity, RecommendLoginListener listener) {
        // The listener is only used on the installed branch. If the app is missing, no callback
        // runs at all, not even a failure callback.
        if (AppListManager.isInstalled(RECOMMEND_APP)) {
            listener.toRecommendLogin();
        } else {
            ToastUtil.showToast(activity.getString(R.string.pc_install_recommend_app));
        }
    }
}
