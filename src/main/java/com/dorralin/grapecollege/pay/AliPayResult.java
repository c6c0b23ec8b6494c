/*
 * Copies the two entries out of the payment map once, at construction; a key missing from the map
 * leaves its getter returning null.
 */
package com.dorralin.grapecollege.pay;

import java.util.Map;

/**
 * The Map answered by PayTask.payV2: resultStatus ("9000" paid, "6001" cancelled, "6004" unknown,
 * others failed) and result.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
