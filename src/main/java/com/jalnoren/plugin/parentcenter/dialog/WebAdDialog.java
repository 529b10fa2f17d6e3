/*
 * Shows a web page as a popup. The title and address come either from an AdBean or directly, and a
 * tap outside the page closes the dialog.
 */
package com.jalnoren.plugin.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnoren.plugin.parentcenter.bean.AdBean;

/**
 * 网页广告弹窗
 */
public class WebAdDialog extends Dialog {

    public WebAdDialog(Context context, AdBean adBean) {
        // Reads the title and address from the bean, so adBean must not be null.
        this(context, adBean.getTitle(), adBean.getUrl());
    }

    public WebAdDialog(Context context, String title, String url) {
        super(context);
        setTitle(title);
        WebView webView = new WebView(context);
        // A plain WebViewClient makes links load inside this WebView instead of leaving the app
        // for an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        setContentView(webView);
        setCanceledOnTouchOutside(true);
    }
}
