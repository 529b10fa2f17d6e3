/*
 * Declares the pay endpoints as Retrofit form POSTs: one creates an order and one fetches a
 * download URL. Both are wrapped in BaseNetBean and return a Call that the caller must enqueue or
 * execute.
 */
package com.jalnoren.plugin.pay.network;

import com.jalnoren.bean.BaseNetBean;
import com.jalnoren.network.ApiManager;
import com.jalnoren.plugin.pay.bean.DownloadUrlData;
import com.jalnoren.plugin.pay.bean.PayOrder;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 支付与下载地址接口
 */
public interface PayApi {

    /**
     * Asks ApiManager for a new proxy on every call.
     */
    static PayApi getInstance() {
        return ApiManager.getInstance().create(PayApi.class);
    }

    /**
     * Sends the order number, channel, platform, channel id and device id as form fields. The
     * reply carries a PayOrder.
     */
    @FormUrlEncoded
    @POST("pay/createOrder")
    Call<BaseNetBean<PayOrder>> createOrder(@Field("orderNo") String orderNo, @Field("channel") String channel,
                                           @Field("platform") String platform, @Field("channelId") String channelId,
                                           @Field("deviceId") String deviceId);

    /**
     * Sends the account id, type, app key and platform as form fields. The reply carries a
     * DownloadUrlData.
     */
    @FormUrlEncoded
    @POST("pay/downloadUrl")
    Call<BaseNetBean<DownloadUrlData>> getDownloadUrl(@Field("accountId") String accountId, @Field("type") String type,
                                                     @Field("appKey") String appKey, @Field("platform") String platform);
}
