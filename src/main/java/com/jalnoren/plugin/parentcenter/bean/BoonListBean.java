/*
 * Inherits status, info and the ActivityBoonBean data list, and adds the ad list read from the
 * same reply.
 */
package com.jalnoren.plugin.parentcenter.bean;

import com.jalnoren.bean.BaseNetBean;

import java.util.List;

/**
 * 福利页的回答：活动列表（data）和广告（ad）
 */
public class BoonListBean extends BaseNetBean<ActivityBoonBean> {

    private List<AdBean> ad;

    public List<AdBean> getAd() {
        return ad;
    }
}
