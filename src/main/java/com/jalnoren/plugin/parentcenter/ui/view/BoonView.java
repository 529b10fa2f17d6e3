/*
 * The callbacks BoonPresenter uses to report boon page results.
 */
package com.jalnoren.plugin.parentcenter.ui.view;

import com.jalnoren.plugin.parentcenter.bean.ActivityBoonBean;
import com.jalnoren.plugin.parentcenter.bean.AdBean;

import java.util.List;

public interface BoonView {

    void showLoding();

    /**
     * Receives both lists from one response. BoonPresenter passes the data list first and the ad
     * list second.
     */
    void showResultSuccess(List<ActivityBoonBean> data, List<AdBean> adList);

    void showResultFail(String result);
}
