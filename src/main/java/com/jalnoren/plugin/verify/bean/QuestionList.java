/*
 * The root of the question bank JSON: a list of QuestionBean entries.
 */
package com.jalnoren.plugin.verify.bean;

import java.util.List;

/**
 * raw/data.json：本地题库
 */
public class QuestionList {

    /**
     * Null when the JSON has no qbank key.
     */
    private List<QuestionBean> qbank;

    public List<QuestionBean> getQbank() {
        return qbank;
    }
}
