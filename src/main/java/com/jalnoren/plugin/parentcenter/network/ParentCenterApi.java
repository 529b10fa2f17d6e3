package com.jalnoren.plugin.parentcenter.network;

import com.jalnoren.network.ApiManager;
import com.jalnoren.plugin.parentcenter.bean.BoonListBean;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * 家长中心接口
 */
public interface ParentCenterApi {

    static ParentCenterApi getInstance() {
        return ApiManager.getInstance().create(ParentCenterApi.class);
    }

    @GET("parentcenter/activityBoon")
    Call<BoonListBean> getActivityBoon();
}
