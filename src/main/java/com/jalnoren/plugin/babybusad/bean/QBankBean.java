/*
 * Holds four strings for one question entry. Gson's @SerializedName binds each field to a
 * lowercase JSON key, so the Java names can change but the key strings must match the data.
 */
package com.jalnoren.plugin.babybusad.bean;

import com.google.gson.annotations.SerializedName;

public class QBankBean {
    @SerializedName("qname")
    private String qName;
    @SerializedName("qname_image")
    private String qNameImage;
    @SerializedName("qrimage")
    private String qRImage;
    @SerializedName("qwimage")
    private String qWImage;

    /**
     * Accessors keep a lowercase q before the capital (getqName), unlike standard bean naming.
     */
    public String getqName() {
        return qName;
    }

    public String getqNameImage() {
        return qNameImage;
    }

    public String getqRImage() {
        return qRImage;
    }

    public String getqWImage() {
        return qWImage;
    }

    public void setqName(String qName) {
        this.qName = qName;
    }

    public void setqNameImage(String qNameImage) {
        this.qNameImage = qNameImage;
    }

    public void setqRImage(String qRImage) {
        this.qRImage = qRImage;
    }

    public void setqWImage(String qWImage) {
        this.qWImage = qWImage;
    }
}
