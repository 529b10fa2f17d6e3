/*
 * Read-only ad record filled by deserialization. Every field is a string, including the
 * numeric-looking type, ad_type and position, so checks compare strings and a position must be
 * parsed before it can be used as a list index.
 */
package com.jalnoren.plugin.parentcenter.bean;

/**
 * 家长中心广告：type "2" 网页、"4" 视频；ad_type "1" 栏位（插入列表的第 position 项）、"2" 弹窗
 */
public class AdBean {

    /**
     * VideoAdDialog's AdBean constructor uses this as the id it reports when playback completes.
     */
    private String ad_id;
    private String type;
    private String ad_type;
    private String position;
    private String begin_date;
    private String end_date;
    private String title;
    private String img;
    private String url;
    private String video_time;
    private String video_type;

    public String getAd_id() {
        return ad_id;
    }

    public String getType() {
        return type;
    }

    public String getAd_type() {
        return ad_type;
    }

    public String getPosition() {
        return position;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo_time() {
        return video_time;
    }

    public String getVideo_type() {
        return video_type;
    }
}
