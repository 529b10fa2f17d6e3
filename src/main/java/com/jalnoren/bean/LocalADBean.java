/*
 * Read-only holder filled by deserialization: a question bank list, a folder path, an ad id, and
 * exposure and click URLs that ApiManager.request can GET as full URLs.
 */
package com.jalnoren.bean;

import com.jalnoren.plugin.babybusad.bean.QBankBean;

import java.util.List;

/**
 * 本地缓存的解锁广告：题库、图片所在目录和上报地址
 */
public class LocalADBean {

    private List<QBankBean> qbank;
    private String folderPath;
    private String adId;
    private String exposureUrl;
    private String clickUrl;

    public List<QBankBean> getQbank() {
        return qbank;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getAdId() {
        return adId;
    }

    public String getExposureUrl() {
        return exposureUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
