/*
 * Shows the user agreement by loading a bundled HTML file from the app's assets into this page's
 * WebView, under the protocol title.
 */
package com.jalnoren.plugin.pay.activity;

import android.webkit.WebView;

import com.jalnoren.base.BaseActivity2;
import com.jalnoren.plugin.pay.PayResources;

/**
 * Description : 用户协议
 */
public class ProtocolActivity extends BaseActivity2 {

    @Override
    protected int getTitleResId() {
        return PayResources.StringRes.protocol;
    }

    @Override
    protected int getLayoutId() {
        return PayResources.LayoutRes.act_protocol;
    }

    @Override
    protected void initData() {
        //加载用户协议
        WebView webView = (WebView) findView(PayResources.IdRes.wv);
        webView.loadUrl("file:///android_asset/protocol.html");
    }
}
