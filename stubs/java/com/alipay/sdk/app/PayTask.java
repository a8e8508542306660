/* Stand-in for the Alipay SDK's PayTask, com.alipay.sdk.app: there is no Alipay here, so every payment comes back cancelled, never paid. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Answers as a payment the user left: resultStatus 6001, never 9000 (paid). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Alipay is not available");
        return result;
    }
}
