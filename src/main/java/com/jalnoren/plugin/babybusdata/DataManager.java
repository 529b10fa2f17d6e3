/*
 * Reports usage data over the shared Retrofit. start posts the device and app version details, and
 * the level, time and session methods each post one form with the device id. Every request is
 * asynchronous and only logs its outcome, so callers never learn whether it succeeded. The collect
 * reply is kept in collectData.
 */
package com.jalnoren.plugin.babybusdata;

import android.app.Activity;

import com.jalnoren.app.App;
import com.jalnoren.bean.BaseNetBean;
import com.jalnoren.network.ApiManager;
import com.jalnoren.plugin.babybusdata.bean.CollectDataBean;
import com.jalnoren.util.DeviceUtil;
import com.jalnoren.util.LogUtil;
import com.jalnoren.util.network.HttpCallback;
import com.ralbetec.jalnoren.bakery.BuildConfig;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 数据插件：启动时上报应用信息，之后上报关卡、计时事件和会话
 */
public class DataManager {

    private static final String TAG = "PluginData";
    private static final DataManager INSTANCE = new DataManager();

    private CollectDataBean collectData;

    /**
     * Each method POSTs form fields to a path relative to server_url. collect replies with
     * CollectDataBean, and the others reply with the generic envelope.
     */
    interface DataApi {
        @FormUrlEncoded
        @POST("data/collect")
        Call<CollectDataBean> collect(@Field("deviceId") String deviceId, @Field("appKey") String appKey,
                                      @Field("versionCode") int versionCode, @Field("versionName") String versionName,
                                      @Field("channelId") String channelId);

        @FormUrlEncoded
        @POST("data/level")
        Call<BaseNetBean<Object>> level(@Field("deviceId") String deviceId, @Field("level") Integer level);

        @FormUrlEncoded
        @POST("data/time")
        Call<BaseNetBean<Object>> time(@Field("deviceId") String deviceId, @Field("eventName") String eventName,
                                       @Field("startTime") String startTime, @Field("finishTime") String finishTime);

        @FormUrlEncoded
        @POST("data/sessionStart")
        Call<BaseNetBean<Object>> sessionStart(@Field("deviceId") String deviceId);

        @FormUrlEncoded
        @POST("data/sessionEnd")
        Call<BaseNetBean<Object>> sessionEnd(@Field("deviceId") String deviceId);
    }

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a new proxy from the shared Retrofit on every call rather than keeping one.
     */
    private static DataApi api() {
        return ApiManager.getInstance().create(DataApi.class);
    }

    /**
     * 启动：上报应用信息
     */
    public void start(Activity activity) {
        // The app key sent is the package name of the given activity, and the channel comes from
        // App, so App.onCreate must have run first.
        api().collect(DeviceUtil.getDeviceId(), activity.getPackageName(), BuildConfig.VERSION_CODE,
                BuildConfig.VERSION_NAME, App.getInstance().channelId).enqueue(new HttpCallback<CollectDataBean>() {
            @Override
            protected void onSuccess(Call<CollectDataBean> call, Response<CollectDataBean> response) {
                // Runs on the main thread, because ApiManager's callback executor posts results
                // there.
                collectData = response.body();
                LogUtil.logWithTag(TAG, "collect status " + collectData.getStatus());
            }

            @Override
            protected void onFailure(String errorMsg) {
                LogUtil.e(TAG, "collect " + errorMsg);
            }
        });
    }

    /**
     * 计时事件
     */
    public void sendTimeEvent(String eventName, String startTime, String finishTime) {
        // The start and finish times are sent exactly as the given strings, with no parsing.
        send("time", api().time(DeviceUtil.getDeviceId(), eventName, startTime, finishTime));
    }

    /**
     * 关卡事件
     */
    public void sendLevelEvent(Integer level) {
        // The Integer type allows a null level, and Retrofit leaves a null form field out of the
        // request.
        send("level", api().level(DeviceUtil.getDeviceId(), level));
    }

    /**
     * 会话开始
     */
    public void startSession() {
        send("sessionStart", api().sessionStart(DeviceUtil.getDeviceId()));
    }

    /**
     * 会话结束
     */
    public void endSession() {
        send("sessionEnd", api().sessionEnd(DeviceUtil.getDeviceId()));
    }

    /**
     * Shared by the four event reports, with what labeling the log line. A "level" call whose
     * reply has status "1" logs "level status 1" followed by the info text. On failure it logs
     * "level" followed by the error text.
     */
    private static void send(final String what, Call<BaseNetBean<Object>> call) {
        call.enqueue(new HttpCallback<BaseNetBean<Object>>() {
            @Override
            protected void onSuccess(Call<BaseNetBean<Object>> call, Response<BaseNetBean<Object>> response) {
                LogUtil.logWithTag(TAG, what + " status " + response.body().getStatus() + " " + response.body().getInfo());
            }

            @Override
            protected void onFailure(String errorMsg) {
                LogUtil.e(TAG, what + " " + errorMsg);
            }
        });
    }
}
