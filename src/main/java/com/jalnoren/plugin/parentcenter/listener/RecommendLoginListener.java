/*
 * A callback that RecommendLoginManager runs only when the recommend app is installed.
 */
package com.jalnoren.plugin.parentcenter.listener;

public interface RecommendLoginListener {

    /**
     * 推荐应用已安装，可以去登录
     */
    void toRecommendLogin();
}
