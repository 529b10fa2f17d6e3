/*
 * The parsed recommend-app list read from the asset file.
 */
package com.jalnoren.plugin.pay.bean;

import com.jalnoren.bean.AppInfoBean;

import java.util.List;

/**
 * assets/recommend.json
 */
public class RecommendListData {

    /**
     * Null when the JSON has no appList key.
     */
    private List<AppInfoBean> appList;

    public List<AppInfoBean> getAppList() {
        return appList;
    }
}
