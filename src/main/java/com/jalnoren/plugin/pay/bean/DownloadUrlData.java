/*
 * Holds a download address read from a server reply.
 */
package com.jalnoren.plugin.pay.bean;

public class DownloadUrlData {

    /**
     * There is no setter, so only deserialization fills this field.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
