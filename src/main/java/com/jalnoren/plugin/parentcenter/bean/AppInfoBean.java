/*
 * Read-only holder filled by deserialization; server and logo are kept as separate strings.
 */
package com.jalnoren.plugin.parentcenter.bean;

/**
 * 本应用在服务器上的信息：图片服务器地址和 logo 路径
 */
public class AppInfoBean {

    private String server;
    private String logo;

    public String getServer() {
        return server;
    }

    public String getLogo() {
        return logo;
    }
}
