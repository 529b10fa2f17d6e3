package com.lcodecore.tkrefreshlayout;

/**
 * Part of the TwinklingRefreshLayout stand-in (see there): the refresh listener.
 */
public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }
}
