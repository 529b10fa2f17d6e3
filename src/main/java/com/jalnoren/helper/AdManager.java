/*
 * removeBanner only writes "removeBanner" to the log and changes no view or state.
 */
package com.jalnoren.helper;

import com.jalnoren.util.LogUtil;

/**
 * Stand-in: the banner belongs to the ad service, which is not part of this program. Removing it
 * is only written to the log.
 */
public class AdManager {

    public static void removeBanner() {
        LogUtil.log("removeBanner");
    }
}
