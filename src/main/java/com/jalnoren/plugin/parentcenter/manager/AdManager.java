/*
 * Keeps an in-memory record of which ad ids the boon page has shown.
 */
package com.jalnoren.plugin.parentcenter.manager;

import com.jalnoren.util.LogUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 记录福利页展示过的广告
 */
public class AdManager {

    /**
     * Shared by the whole process and lost when it ends. A LinkedHashSet keeps ids in first-shown
     * order and stores a repeated id only once.
     */
    private static final Set<String> shownAds = new LinkedHashSet<>();

    public static void recordAdShown(String adId) {
        shownAds.add(adId);
        // Logs the whole set each time, for example "ad shown [a1, a2]".
        LogUtil.log("ad shown " + shownAds);
    }

    public static void clearAdRecord() {
        shownAds.clear();
    }
}
