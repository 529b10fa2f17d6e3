/*
 * Declares the parent-center HTTP endpoints as Retrofit calls. Each method only builds a Call. The
 * caller must enqueue or execute it, as the presenters and PhoneLoginActivity do with
 * HttpCallback.
 */
package com.jalnoren.plugin.parentcenter.network;

import com.jalnoren.bean.BaseNetBean;
import com.jalnoren.network.ApiManager;
import com.jalnoren.plugin.parentcenter.bean.AppInfoBean;
import com.jalnoren.plugin.parentcenter.bean.BoonListBean;
import com.jalnoren.plugin.parentcenter.bean.UserBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 家长中心接口
 */
public interface ParentCenterApi {

    /**
     * Asks ApiManager for a new proxy on every call, so callers do not share one instance.
     */
    static ParentCenterApi getInstance() {
        return ApiManager.getInstance().create(ParentCenterApi.class);
    }

    @GET("parentcenter/activityBoon")
    Call<BoonListBean> getActivityBoon();

    @GET("parentcenter/appInfo")
    Call<BaseNetBean<AppInfoBean>> getAppInfo();

    /**
     * Form-encoded POST. The token and key are sent as fields of the request body, not in the URL.
     */
    @FormUrlEncoded
    @POST("parentcenter/loginAuth")
    Call<BaseNetBean<UserBean>> loginAuth(@Field("token") String token, @Field("key") String key);

    /**
     * Asks the server to send a verification code to the phone number. The reply carries no
     * payload that the callers read, only status and info.
     */
    @FormUrlEncoded
    @POST("parentcenter/sendCode")
    Call<BaseNetBean<Object>> sendCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("parentcenter/phoneLogin")
    Call<BaseNetBean<UserBean>> phoneLogin(@Field("phone") String phone, @Field("code") String code);
}
