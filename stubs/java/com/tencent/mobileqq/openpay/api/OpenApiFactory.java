/* Stand-in for the QQ Wallet pay SDK, com.tencent.mobileqq.openpay: mobile QQ is not installed here, so nothing is ever paid. */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class OpenApiFactory {
    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
            /** Only mobile QQ sends pay responses back, so no intent carries one. */
            @Override
            public void handleIntent(Intent intent, IOpenApiListener listener) {
            }

            @Override
            public boolean isMobileQQInstalled() {
                return false;
            }

            @Override
            public boolean isMobileQQSupportApi(String apiName) {
                return false;
            }

            @Override
            public boolean execApi(BaseApi api) {
                return false;
            }
        };
    }
}
