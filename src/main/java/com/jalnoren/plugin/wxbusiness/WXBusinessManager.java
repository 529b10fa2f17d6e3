/*
 * Keeps this device's baby info and a single web page laid over the game, through one shared
 * instance. updateBabyinfo asks the server's wx/babyinfo endpoint with the device's Android ID and
 * stores the answer in babyinfo once the callback delivers it. showWebView and
 * removeWebViewFromGame both move to the main thread. Because showing always removes the previous
 * page first, at most one WebView exists at a time. The page URL is the server_url string resource
 * plus wx/page and the encoded device ID.
 */
package com.jalnoren.plugin.wxbusiness;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jalnoren.app.App;
import com.jalnoren.network.ApiManager;
import com.jalnoren.plugin.wxbusiness.bean.BabyinfoBean;
import com.jalnoren.util.DeviceUtil;
import com.jalnoren.util.LogUtil;
import com.jalnoren.util.ResUtil;
import com.jalnoren.util.network.HttpCallback;
import com.ralbetec.jalnoren.bakery.R;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 微信商业：本设备的宝宝信息，以及盖在游戏上的微信商业网页
 */
public class WXBusinessManager {

    private static final String TAG = "PluginWX";
    private static final WXBusinessManager INSTANCE = new WXBusinessManager();

    /**
     * Null until a successful babyinfo answer arrives; each later answer replaces it.
     */
    private BabyinfoBean babyinfo;
    private WebView webView;

    /**
     * Retrofit turns this into a GET on wx/babyinfo with the device ID as the deviceId query
     * parameter.
     */
    interface WXApi {
        @GET("wx/babyinfo")
        Call<BabyinfoBean> babyinfo(@Query("deviceId") String deviceId);
    }

    public static WXBusinessManager getInstance() {
        return INSTANCE;
    }

    /**
     * 获取本设备的宝宝信息
     */
    public void updateBabyinfo() {
        ApiManager.getInstance().create(WXApi.class).babyinfo(DeviceUtil.getDeviceId()).enqueue(new HttpCallback<BabyinfoBean>() {
            @Override
            protected void onSuccess(Call<BabyinfoBean> call, Response<BabyinfoBean> response) {
                // HttpCallback calls onSuccess only for a 2xx answer with a body, so babyinfo is
                // not null here and the log line can read it.
                babyinfo = response.body();
                LogUtil.logWithTag(TAG, "device " + babyinfo.getDeviceStatus() + " baby " + babyinfo.getBabyStatus());
            }

            @Override
            protected void onFailure(String errorMsg) {
                LogUtil.e(TAG, "babyinfo " + errorMsg);
            }
        });
    }

    /**
     * 在游戏上的 (x, y) 处显示 width x height 的微信商业网页
     */
    public void showWebView(final Integer x, final Integer y, final Integer width, final Integer height) {
        ResUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity game = App.getInstance().getCurrentActivity();
                // Dropping the old page first keeps repeated calls from stacking pages; the new
                // page replaces it.
                removeWebView();
                webView = new WebView(game);
                webView.setWebViewClient(new WebViewClient());
                // Uri.encode escapes the ID, so characters such as & or spaces cannot split the
                // query.
                webView.loadUrl(App.getContext().getString(R.string.server_url) + "wx/page?deviceId="
                        + Uri.encode(DeviceUtil.getDeviceId()));
                // The page is sized in pixels and placed by margins inside the activity's content
                // frame, so (10, 20, 300, 200) puts a 300 by 200 page 10 px from the left and 20
                // px from the top.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.leftMargin = x;
                params.topMargin = y;
                ((ViewGroup) game.findViewById(android.R.id.content)).addView(webView, params);
            }
        });
    }

    /**
     * 从游戏中移除网页
     */
    public void removeWebViewFromGame() {
        ResUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeWebView();
            }
        });
    }

    private void removeWebView() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Clearing the field lets a later show or remove skip a view that is already
            // destroyed.
            webView = null;
        }
    }
}
