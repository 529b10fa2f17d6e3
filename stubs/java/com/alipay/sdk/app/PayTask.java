package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask. Billing is not part of this program: this stand-in takes
 * no payment and answers every order unpaid (resultStatus 6001, the payer left). Only a test's own
 * call to answerPaidForTest makes it answer 9000.
 */
public class PayTask {

    private static volatile boolean paidForTest;

    /** For tests only. */
    public static void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * The activity is ignored, unlike the Alipay SDK, which shows its payment screens over it.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Returns at once with the order's result; no payment flow is shown.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTest ? "9000" : "6001");
        result.put("memo", paidForTest ? "" : "用户中途取消");
        result.put("result", paidForTest ? orderInfo : "");
        return result;
    }
}
