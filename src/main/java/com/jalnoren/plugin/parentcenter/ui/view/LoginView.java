/*
 * The callbacks LoginPresenter uses to report progress and results.
 */
package com.jalnoren.plugin.parentcenter.ui.view;

import com.jalnoren.plugin.parentcenter.bean.AppInfoBean;

public interface LoginView {

    void getAppInfo(AppInfoBean appInfoBean);

    void loginSuccess();

    void loginFail(String result);

    /**
     * Receives the already-localized text that LoginPresenter chose for each request.
     */
    void showLoading(String loadingText);
}
