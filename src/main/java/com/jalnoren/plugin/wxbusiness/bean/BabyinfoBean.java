/*
 * Models a response carrying two data blocks, baby data and timetable data, each with its own
 * status and info strings, plus a device status. @SerializedName binds each Java field to a
 * snake_case JSON key; fields without the annotation (nickname, sex, status) use their own names
 * as keys. All values, dates and times included, are kept as raw strings.
 */
package com.jalnoren.plugin.wxbusiness.bean;

import com.google.gson.annotations.SerializedName;

public class BabyinfoBean {

    /**
     * Null until set, like every field here; getBabyData returns the same object, not a copy.
     */
    @SerializedName("baby_data")
    private BabyData babyData;
    /**
     * Set independently of babyData: nothing here ties the info and status strings to whether the
     * data block is present.
     */
    @SerializedName("baby_info")
    private String babyInfo;
    @SerializedName("baby_status")
    private String babyStatus;
    @SerializedName("device_status")
    private String deviceStatus;
    @SerializedName("timetable_data")
    private TimetableData timetableData;
    @SerializedName("timetable_info")
    private String timetableInfo;
    @SerializedName("timetable_status")
    private String timetableStatus;

    public BabyData getBabyData() {
        return babyData;
    }

    public String getBabyInfo() {
        return babyInfo;
    }

    public String getBabyStatus() {
        return babyStatus;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public TimetableData getTimetableData() {
        return timetableData;
    }

    public String getTimetableInfo() {
        return timetableInfo;
    }

    public String getTimetableStatus() {
        return timetableStatus;
    }

    public void setBabyData(BabyData babyData) {
        this.babyData = babyData;
    }

    public void setBabyInfo(String babyInfo) {
        this.babyInfo = babyInfo;
    }

    public void setBabyStatus(String babyStatus) {
        this.babyStatus = babyStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setTimetableData(TimetableData timetableData) {
        this.timetableData = timetableData;
    }

    public void setTimetableInfo(String timetableInfo) {
        this.timetableInfo = timetableInfo;
    }

    public void setTimetableStatus(String timetableStatus) {
        this.timetableStatus = timetableStatus;
    }

    /**
     * A non-static inner class, so code that builds one directly needs an enclosing BabyinfoBean
     * (outer.new BabyData()), unlike the static DataBean classes in the other beans.
     */
    public class BabyData {

        private String nickname;
        private String sex;
        /**
         * The JSON key birthday maps to babyBirthday, so renaming the field is safe but the key
         * string must stay.
         */
        @SerializedName("birthday")
        private String babyBirthday;
        @SerializedName("baby_updatetime")
        private String babyUpdatetime;

        public String getBabyBirthday() {
            return babyBirthday;
        }

        public String getBabyUpdatetime() {
            return babyUpdatetime;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSex() {
            return sex;
        }

        public void setBabyBirthday(String babyBirthday) {
            this.babyBirthday = babyBirthday;
        }

        public void setBabyUpdatetime(String babyUpdatetime) {
            this.babyUpdatetime = babyUpdatetime;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }

    /**
     * Also non-static, with the same construction rule as BabyData; its getters are ordered
     * differently from its fields but map one to one.
     */
    public class TimetableData {

        private String status;
        @SerializedName("sleep_time")
        private String sleepTime;
        /**
         * sleep_time, getup_time and use_time are kept as given; no format or unit is enforced
         * here, so callers must parse them.
         */
        @SerializedName("getup_time")
        private String getupTime;
        @SerializedName("use_time")
        private String useTime;
        @SerializedName("timetable_updatetime")
        private String timetableUpdatetime;

        public String getGetupTime() {
            return getupTime;
        }

        public String getSleepTime() {
            return sleepTime;
        }

        public String getStatus() {
            return status;
        }

        public String getTimetableUpdatetime() {
            return timetableUpdatetime;
        }

        public String getUseTime() {
            return useTime;
        }

        public void setGetupTime(String getupTime) {
            this.getupTime = getupTime;
        }

        public void setSleepTime(String sleepTime) {
            this.sleepTime = sleepTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTimetableUpdatetime(String timetableUpdatetime) {
            this.timetableUpdatetime = timetableUpdatetime;
        }

        public void setUseTime(String useTime) {
            this.useTime = useTime;
        }
    }
}
