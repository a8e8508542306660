/* Stand-in for the ByteDance (Pangle) ad SDK, com.bytedance.sdk.openadsdk: the SDK's start-up settings, of which the app gives its id. */
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    private TTAdConfig() {
    }

    public static class Builder {
        public Builder appId(String appId) { return this; }

        public TTAdConfig build() { return new TTAdConfig(); }
    }
}
