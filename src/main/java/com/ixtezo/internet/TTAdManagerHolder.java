package com.ixtezo.internet;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ixtezo.App;

/** Holds the ad SDK's manager for the screens that load ads. */
public class TTAdManagerHolder {
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    /** Starts the ad SDK at the app's start; App.sdkInitFlag tells the screens once it has started. */
    public static void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder().appId("YOUR_AD_APP_ID").build(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                App.sdkInitFlag = true;
            }

            @Override
            public void fail(int code, String message) {
            }
        });
    }
}
