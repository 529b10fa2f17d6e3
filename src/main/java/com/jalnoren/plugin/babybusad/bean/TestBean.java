/*
 * Holds a response made of a status string and one nested DataBean with seven string fields,
 * exposed through plain getters and setters with no checks.
 */
package com.jalnoren.plugin.babybusad.bean;

public class TestBean {

    /**
     * Stays null until setData is called; getData returns the same object, not a copy.
     */
    private DataBean data;
    private String status;

    public DataBean getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Static nested, so it can be created without a TestBean instance.
     */
    public static class DataBean {

        /**
         * Fields carry no name annotations and keep snake_case, so their accessors (getApp_key,
         * getIs_independent) follow the same spelling.
         */
        private String app_key;
        private String app_name;
        private String id;
        private String image;
        /**
         * Kept as a String like every other field here, so no conversion happens on set or get.
         */
        private String is_independent;
        private String open_type;
        private String open_url;

        public String getApp_key() {
            return app_key;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getIs_independent() {
            return is_independent;
        }

        public String getOpen_type() {
            return open_type;
        }

        public String getOpen_url() {
            return open_url;
        }

        public void setApp_key(String app_key) {
            this.app_key = app_key;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setIs_independent(String is_independent) {
            this.is_independent = is_independent;
        }

        public void setOpen_type(String open_type) {
            this.open_type = open_type;
        }

        public void setOpen_url(String open_url) {
            this.open_url = open_url;
        }
    }
}
