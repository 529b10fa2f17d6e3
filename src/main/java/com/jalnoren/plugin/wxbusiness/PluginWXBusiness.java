/*
 * Plugin that, on creation, asks the WXBusinessManager singleton to update baby info, and
 * otherwise only forwards web view show and remove requests to it; its other lifecycle hooks do
 * nothing.
 */
package com.jalnoren.plugin.wxbusiness;

import android.content.Intent;

import com.jalnoren.base.BasePlugin;

/**
 * Describe: 微信商业插件;
 */

public class PluginWXBusiness extends BasePlugin {

    @Override
    protected void onResume() {

    }

    @Override
    protected void onPause() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate() {
        update4WX();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * Describe: 展示WXWebView;
     */
    public void showWXWebView(Integer x, Integer y, Integer width, Integer height) {
        // Position and size pass through unchanged as boxed Integers; no null or range check
        // happens here.
        WXBusinessManager.getInstance().showWebView(x, y, width, height);
    }

    public void update4WX() {
        WXBusinessManager.getInstance().updateBabyinfo();
    }

    /**
     * Describe: 从游戏中移除WebView;
     */
    public void removeWebViewFromGame() {
        WXBusinessManager.getInstance().removeWebViewFromGame();
    }

}
