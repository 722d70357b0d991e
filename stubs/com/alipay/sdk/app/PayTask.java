// Stand-in for the Alipay SDK's PayTask: no payment can be made here, so payV2 answers
// resultStatus 6001 (not paid). Only a test may make it answer 9000 (paid), through setPaidForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean sPaidForTest;
    private static volatile String sLastOrder;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes later payV2 calls answer paid (true) or not paid (false). */
    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    /** For tests: the order text of the latest payV2 call, or null. */
    public static String lastOrder() {
        return sLastOrder;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        sLastOrder = orderInfo;
        Map<String, String> result = new HashMap<String, String>();
        if (sPaidForTest) {
            result.put("resultStatus", "9000");
            result.put("result", "");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "payment is not available");
        }
        return result;
    }
}
