/* Stand-in for the QQ Wallet pay SDK, com.tencent.mobileqq.openpay: mobile QQ is not installed here, so nothing is ever paid. */
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public interface IOpenApi {
    void handleIntent(Intent intent, IOpenApiListener listener);
    boolean isMobileQQInstalled();
    boolean isMobileQQSupportApi(String apiName);
    boolean execApi(BaseApi api);
}
