package com.jalnoren.plugin.wxbusiness.bean;

import com.c.a.a.c;

/**
 * Groups baby and timetable details; each group comes with separate status and info strings, and
 * the nested data objects may be null when not set.
 */
public class BabyinfoBean {

    @c(do__2 = "baby_data")
    private BabyData babyData;
    @c(do__2 = "baby_info")
    private String babyInfo;
    @c(do__2 = "baby_status")
    private String babyStatus;
    @c(do__2 = "device_status")
    private String deviceStatus;
    @c(do__2 = "timetable_data")
    private TimetableData timetableData;
    @c(do__2 = "timetable_info")
    private String timetableInfo;
    @c(do__2 = "timetable_status")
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
     * An inner, non-static class: each BabyData belongs to a BabyinfoBean and must be made as
     * outer.new BabyData(); making it static changes how instances are built.
     */
    public class BabyData {

        private String nickname;
        private String sex;
        /**
         * Annotation strings differ from field names here: birthday for babyBirthday,
         * baby_updatetime for babyUpdatetime; nickname and sex carry none.
         */
        @c(do__2 = "birthday")
        private String babyBirthday;
        @c(do__2 = "baby_updatetime")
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
     * Also inner, so it needs an enclosing BabyinfoBean like BabyData does. Its own status field
     * is separate from timetableStatus on the outer bean.
     */
    public class TimetableData {

        private String status;
        /**
         * Sleep, getup and use times are all kept as raw strings; no format or range is checked
         * here.
         */
        @c(do__2 = "sleep_time")
        private String sleepTime;
        @c(do__2 = "getup_time")
        private String getupTime;
        @c(do__2 = "use_time")
        private String useTime;
        @c(do__2 = "timetable_updatetime")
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
