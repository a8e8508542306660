/* Stand-in for the QQ Wallet pay SDK, com.tencent.mobileqq.openpay: mobile QQ is not installed here, so nothing is ever paid. */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
