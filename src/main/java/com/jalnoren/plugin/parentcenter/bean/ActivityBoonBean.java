/*
 * One row of the boon list with plain accessors; BoonAdapter reads its type, title, dates, url, id
 * and playtype. img, video_time, ad_type and video_type have setters only, and their names match
 * AdBean's fields, so an ad's values can be copied in setter by setter.
 */
package com.jalnoren.plugin.parentcenter.bean;

/**
 * 福利页的一项：活动，或插入列表的广告
 */
public class ActivityBoonBean {

    /**
     * Passed to VideoAdDialog, which posts it back in a PlayTypeEvent when the video ends.
     */
    private String id;
    /**
     * Kept as a string. "4" makes BoonAdapter open the video dialog, and any other value, null
     * included, opens the web dialog.
     */
    private String type;
    private String begin_date;
    private String end_date;
    private String title;
    private String img;
    private String url;
    private String video_time;
    private String ad_type;
    private String video_type;
    /**
     * 1 为视频已看完
     */
    private int playtype;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideo_time(String video_time) {
        this.video_time = video_time;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public int getPlaytype() {
        return playtype;
    }

    public void setPlaytype(int playtype) {
        this.playtype = playtype;
    }
}
