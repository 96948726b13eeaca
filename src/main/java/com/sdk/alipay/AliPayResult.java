/*
 * Wraps the map a payment call returns and keeps its resultStatus and result entries as strings; a
 * missing key leaves that field null.
 */
package com.sdk.alipay;

import java.util.Map;

/**
 * The map that PayTask.payV2 returns; resultStatus 9000 means paid.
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
