/*
 * Wraps the result map from the Alipay payV2 call and pulls out its resultStatus entry.
 */
package com.jalnoren.plugin.pay.bean;

import java.util.Map;

/**
 * 支付宝 payV2 的结果
 */
public class AlipayResult {

    /**
     * Kept as passed, so a null map is allowed.
     */
    private final Map<String, String> rawResult;
    private String resultStatus;

    public AlipayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * Must run before getResultStatus. With a null map, or a map with no "resultStatus" key, the
     * status stays null.
     */
    public void parse() {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
