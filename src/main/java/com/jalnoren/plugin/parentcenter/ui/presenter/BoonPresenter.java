/*
 * Loads the boon page's activities and ads and passes the outcome to a BoonView. The request runs
 * on Retrofit's queue, and HttpCallback delivers either onSuccess with the parsed body or
 * onFailure with a message. The presenter keeps no state beyond the view.
 */
package com.jalnoren.plugin.parentcenter.ui.presenter;

import android.text.TextUtils;

import com.jalnoren.plugin.parentcenter.bean.BoonListBean;
import com.jalnoren.plugin.parentcenter.network.ParentCenterApi;
import com.jalnoren.plugin.parentcenter.ui.view.BoonView;
import com.jalnoren.util.network.HttpCallback;

import retrofit2.Call;
import retrofit2.Response;

public class BoonPresenter {

    /**
     * The presenter reports to this view. It holds a strong reference for as long as the presenter
     * lives.
     */
    private final BoonView view;

    public BoonPresenter(BoonView view) {
        this.view = view;
    }

    /**
     * 获取活动和广告
     */
    public void getActivityBoon() {
        // This method never calls showLoding, so the view must show its own loading state before
        // it calls this.
        ParentCenterApi.getInstance().getActivityBoon().enqueue(new HttpCallback<BoonListBean>() {
            @Override
            protected void onSuccess(Call<BoonListBean> call, Response<BoonListBean> response) {
                BoonListBean body = response.body();
                // Status "1" passes both the activity list and the ad list. Any other status
                // passes the server's info text to showResultFail.
                if (TextUtils.equals("1", body.getStatus())) {
                    view.showResultSuccess(body.getData(), body.getAd());
                } else {
                    view.showResultFail(body.getInfo());
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                // Unlike LoginPresenter, this forwards HttpCallback's message unchanged rather
                // than a localized string.
                view.showResultFail(errorMsg);
            }
        });
    }
}
