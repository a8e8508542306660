package com.ixtezo.pay;

import java.util.Map;

/** Alipay's answer to a payment: its status code and result text. */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) return;
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() { return resultStatus; }

    public String getResult() { return result; }
}
