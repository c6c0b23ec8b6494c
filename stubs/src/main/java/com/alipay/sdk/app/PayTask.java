// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which is not to be had here.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * No Alipay client answers: every payment comes back as cancelled by the user ("6001"), so no order
 * is ever paid here. Only a test may report another outcome, for the next payment, through
 * {@link #answerNext(String)}.
 */
public class PayTask {
    private static volatile String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * Test hook: the resultStatus that the next payV2 answers (e.g. "9000" paid, "4000" failed).
     */
    public static void answerNext(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /**
     * Answers with the keys resultStatus, result and memo, as the SDK does.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextResultStatus == null ? "6001" : nextResultStatus;
        nextResultStatus = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        // On "9000" the result here is the order string passed in, where the SDK gives back
        // Alipay's signed response.
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        return result;
    }
}
