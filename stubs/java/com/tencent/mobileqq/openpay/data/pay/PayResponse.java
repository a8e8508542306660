/* Stand-in for the QQ Wallet pay SDK, com.tencent.mobileqq.openpay: mobile QQ is not installed here, so nothing is ever paid. */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
}
