/*
 * Stand-in for the Alipay SDK's PayTask (a billing service that cannot be had here). It answers every
 * payment unpaid, as a user's cancel ("6001"), unless a test's own call to setPaid(true) makes it
 * answer paid ("9000").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Answers resultStatus, memo and result, as the SDK does. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        // The status depends only on the static flag; the real SDK takes it from the payment the
        // user makes with Alipay.
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", paid ? orderInfo : "");
        return result;
    }
}
