/*
 * One bank entry, with the question name and a comma-separated list of correct answer names.
 */
package com.jalnoren.plugin.verify.bean;

/**
 * 本地题目：qName 如 "q3"，rImage 如 "a1,a4"（正确答案）
 */
public class QuestionBean {

    private String qName;
    /**
     * For example, "a1,a4" marks answerImages[0] and answerImages[3] as correct.
     */
    private String rImage;

    public String getqName() {
        return qName;
    }

    public void setqName(String qName) {
        this.qName = qName;
    }

    public String getrImage() {
        return rImage;
    }

    public void setrImage(String rImage) {
        this.rImage = rImage;
    }
}
