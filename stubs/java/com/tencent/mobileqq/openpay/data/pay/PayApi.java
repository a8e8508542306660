/* Stand-in for the QQ Wallet pay SDK, com.tencent.mobileqq.openpay: mobile QQ is not installed here, so nothing is ever paid. */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class PayApi extends BaseApi {
    public String appId, serialNumber, tokenId, pubAcc, pubAccHint, nonce, bargainorId, sig, sigType, callbackScheme;
    public long timeStamp;

    /** Every field of the order must be given. */
    public boolean checkParams() {
        for (String s : new String[] {appId, serialNumber, tokenId, pubAcc, pubAccHint, nonce, bargainorId, sig, sigType, callbackScheme}) {
            if (s == null || s.isEmpty()) {
                return false;
            }
        }
        return timeStamp > 0;
    }
}
