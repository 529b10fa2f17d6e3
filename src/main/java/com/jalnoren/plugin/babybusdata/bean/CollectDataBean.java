/*
 * Models a response with an info string, a status string and a list of DataBean entries, each
 * holding five status strings. Nested fields use @SerializedName to bind snake_case JSON keys; the
 * outer three have no annotation, so under Gson's default naming their field names serve as keys.
 */
package com.jalnoren.plugin.babybusdata.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectDataBean {

    private String info;
    private String status;
    /**
     * Null until set, and not copied: getData and setData share the caller's list, so changes to
     * it show through this bean.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public String getInfo() {
        return info;
    }

    public String getStatus() {
        return status;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Static nested, so entries can be built without an outer instance; all five statuses are raw
     * strings with no parsing or defaults.
     */
    public static class DataBean {

        @SerializedName("appinfo_status")
        private String appinfoStatus;
        @SerializedName("base_status")
        private String baseStatus;
        @SerializedName("gameinfo_status")
        private String gameinfoStatus;
        @SerializedName("logininfo_status")
        private String logininfoStatus;
        @SerializedName("send_status")
        private String sendStatus;

        public String getAppinfoStatus() {
            return appinfoStatus;
        }

        public String getBaseStatus() {
            return baseStatus;
        }

        public String getGameinfoStatus() {
            return gameinfoStatus;
        }

        public String getLogininfoStatus() {
            return logininfoStatus;
        }

        public String getSendStatus() {
            return sendStatus;
        }

        public void setAppinfoStatus(String appinfoStatus) {
            this.appinfoStatus = appinfoStatus;
        }

        public void setBaseStatus(String baseStatus) {
            this.baseStatus = baseStatus;
        }

        public void setGameinfoStatus(String gameinfoStatus) {
            this.gameinfoStatus = gameinfoStatus;
        }

        public void setLogininfoStatus(String logininfoStatus) {
            this.logininfoStatus = logininfoStatus;
        }

        public void setSendStatus(String sendStatus) {
            this.sendStatus = sendStatus;
        }
    }
}
