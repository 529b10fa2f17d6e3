/*
 * Drives the login page through two requests, app info and token login. Each shows a loading text
 * on the LoginView, enqueues its call and reports back through the view. On success the presenter
 * calls getAppInfo or loginSuccess. Every failure, whether a bad status or a network error, goes
 * to loginFail.
 */
package com.jalnoren.plugin.parentcenter.ui.presenter;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.BaseNetBean;
import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.bean.AppInfoBean;
import com.jalnoren.plugin.parentcenter.bean.UserBean;
import com.jalnoren.plugin.parentcenter.manager.UserManager;
import com.jalnoren.plugin.parentcenter.network.ParentCenterApi;
import com.jalnoren.plugin.parentcenter.ui.view.LoginView;
import com.jalnoren.util.network.HttpCallback;

import retrofit2.Call;
import retrofit2.Response;

public class LoginPresenter {

    /**
     * The presenter reports to this view. It holds a strong reference for as long as the presenter
     * lives.
     */
    private final LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    /**
     * 获取本应用信息
     */
    public void getAppInfo() {
        // Loading is shown before the request, and the view is expected to clear it in getAppInfo
        // or loginFail.
        view.showLoading(App.getContext().getString(R.string.pc_loading_app_info));
        ParentCenterApi.getInstance().getAppInfo().enqueue(new HttpCallback<BaseNetBean<AppInfoBean>>() {
            @Override
            protected void onSuccess(Call<BaseNetBean<AppInfoBean>> call, Response<BaseNetBean<AppInfoBean>> response) {
                if (TextUtils.equals("1", response.body().getStatus())) {
                    // Only the first element of the data list reaches the view.
                    view.getAppInfo(response.body().getData().get(0));
                } else {
                    // An app-info error is reported through loginFail, so the view has a single
                    // error path.
                    view.loginFail(response.body().getInfo());
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                // The HttpCallback message is dropped in favour of the localized network error
                // string.
                view.loginFail(App.getContext().getString(R.string.pc_network_error));
            }
        });
    }

    /**
     * 用推荐应用给的 token 和 key 登录
     */
    public void loginAuth(String token, String key) {
        // Takes the token and key as given and sends them as form fields to loginAuth.
        view.showLoading(App.getContext().getString(R.string.pc_logging_in));
        ParentCenterApi.getInstance().loginAuth(token, key).enqueue(new HttpCallback<BaseNetBean<UserBean>>() {
            @Override
            protected void onSuccess(Call<BaseNetBean<UserBean>> call, Response<BaseNetBean<UserBean>> response) {
                if (TextUtils.equals("1", response.body().getStatus())) {
                    // The user is saved before loginSuccess, so the view can read the stored user
                    // from its success callback.
                    UserManager.saveUser(response.body().getData().get(0));
                    view.loginSuccess();
                } else {
                    view.loginFail(response.body().getInfo());
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                view.loginFail(App.getContext().getString(R.string.pc_network_error));
            }
        });
    }
}
