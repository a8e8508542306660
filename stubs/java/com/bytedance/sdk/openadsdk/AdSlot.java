/* Stand-in for the ByteDance (Pangle) ad SDK, com.bytedance.sdk.openadsdk: a blank ad that loads and reports itself shown and watched. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    int adCount = 1, rewardAmount;
    float expressWidth, expressHeight;
    String rewardName;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        /**
         * Every setter here that only returns this drops its argument, the code id among them. The
         * real SDK sends these settings with the ad request, and the code id names the ad
         * placement to fill.
         */
        public Builder setCodeId(String codeId) { return this; }
        public Builder setSupportDeepLink(boolean support) { return this; }
        public Builder setAdCount(int count) { slot.adCount = count; return this; }
        public Builder setExpressViewAcceptedSize(float width, float height) { slot.expressWidth = width; slot.expressHeight = height; return this; }
        public Builder setImageAcceptedSize(int width, int height) { return this; }
        public Builder setRewardName(String name) { slot.rewardName = name; return this; }
        public Builder setRewardAmount(int amount) { slot.rewardAmount = amount; return this; }
        public Builder setUserID(String userId) { return this; }
        public Builder setMediaExtra(String extra) { return this; }
        public Builder setOrientation(int orientation) { return this; }
        public AdSlot build() { return slot; }
    }
}
